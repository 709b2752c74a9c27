/*
 * Holds the time a message was sent, plus an optional sender and reason, and writes them as a
 * sendtime element. The stamp goes through Smack's XEP-0082 date formatting, from becomes an
 * attribute, and reason becomes the element's text.
 */
package com.pridatra.moa.xmpp;

import java.util.Date;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 消息的发送时间扩展：&lt;sendtime xmlns="urn:xmpp:delay" stamp="..." from="..."&gt;reason&lt;/sendtime&gt;.
 * Built by MessageSendtimeProvider; receivers only test for it with instanceof. Same fields as
 * smackx's DelayInformation.
 */
public class MessageSendtimeInformation implements PacketExtension {

    public static final String ELEMENT_NAME = "sendtime";
    public static final String NAMESPACE = "urn:xmpp:delay";

    private Date stamp;
    private String from;
    private String reason;

    /**
     * Only the stamp is fixed at construction; from and reason stay null until their setters are
     * called.
     */
    public MessageSendtimeInformation(Date stamp) {
        this.stamp = stamp;
    }

    public Date getStamp() {
        return stamp;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getElementName() {
        return ELEMENT_NAME;
    }

    public String getNamespace() {
        return NAMESPACE;
    }

    public String toXML() {
        StringBuilder buf = new StringBuilder();
        buf.append("<").append(getElementName()).append(" xmlns=\"").append(getNamespace()).append("\"");
        buf.append(" stamp=\"").append(StringUtils.formatXEP0082Date(stamp)).append("\"");
        // A null or empty from leaves the attribute out entirely rather than writing it empty.
        if (from != null && from.length() > 0) {
            buf.append(" from=\"").append(StringUtils.escapeForXML(from)).append("\"");
        }
        buf.append(">");
        // Without a reason the element still gets an empty body and an explicit closing tag.
        if (reason != null && reason.length() > 0) {
            buf.append(StringUtils.escapeForXML(reason));
        }
        buf.append("</").append(getElementName()).append(">");
        return buf.toString();
    }
}
