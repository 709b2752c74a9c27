/*
 * Carries the feature names of a disco#info answer inside an "event" element. toXML writes each
 * stored name as the var attribute of a feature element, and Provider reads them back from an
 * XmlPullParser in document order. Names are kept as given, duplicates included, and getFeatures
 * returns the backing list itself, so changes made through it show up in toXML.
 */
package com.pridatra.moa.xmpp;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;

/**
 * 服务器支持的功能列表：
 * &lt;event xmlns="http://jabber.org/protocol/disco#info"&gt;&lt;feature var="..."/&gt;...&lt;/event&gt;.
 * Registered in XmppManager through Features.Provider.
 */
public class Features implements PacketExtension {

    public static final String ELEMENT_NAME = "event";
    public static final String NAMESPACE = "http://jabber.org/protocol/disco#info";

    private final List<String> features = new ArrayList<String>();

    public void addFeature(String var) {
        features.add(var);
    }

    public List<String> getFeatures() {
        return features;
    }

    public String getElementName() {
        return ELEMENT_NAME;
    }

    public String getNamespace() {
        return NAMESPACE;
    }

    public String toXML() {
        StringBuilder buf = new StringBuilder();
        buf.append("<").append(ELEMENT_NAME).append(" xmlns=\"").append(NAMESPACE).append("\">");
        for (String var : features) {
            // Each name is escaped for XML, so quotes or ampersands in it cannot break out of the
            // attribute.
            buf.append("<feature var=\"").append(StringUtils.escapeForXML(var)).append("\"/>");
        }
        buf.append("</").append(ELEMENT_NAME).append(">");
        return buf.toString();
    }

    public static class Provider implements PacketExtensionProvider {

        public Provider() {
        }

        /** Reads the feature vars up to the closing &lt;/event&gt;. */
        public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
            Features result = new Features();
            boolean done = false;
            while (!done) {
                // Each next() consumes one parser event, starting after the event start tag the
                // parser is positioned on.
                int eventType = parser.next();
                if (eventType == XmlPullParser.START_TAG) {
                    if ("feature".equals(parser.getName())) {
                        // Looks up var with no namespace; a feature element without that attribute
                        // adds null.
                        result.addFeature(parser.getAttributeValue("", "var"));
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    // The first end tag named event stops the loop, even one closing a nested
                    // element of that name; END_DOCUMENT stops it when the input ends early.
                    if (ELEMENT_NAME.equals(parser.getName())) {
                        done = true;
                    }
                } else if (eventType == XmlPullParser.END_DOCUMENT) {
                    done = true;
                }
            }
            return result;
        }
    }
}
