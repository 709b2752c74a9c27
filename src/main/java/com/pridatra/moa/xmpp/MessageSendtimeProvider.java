/*
 * Parses a send-time packet extension into a MessageSendtimeInformation. The stamp attribute is
 * read as an XEP-0082 date, the optional from attribute is passed on, and the element's text
 * becomes the reason.
 */
package com.pridatra.moa.xmpp;

import java.text.ParseException;
import java.util.Date;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;

public class MessageSendtimeProvider implements PacketExtensionProvider {

    public PacketExtension parseExtension(XmlPullParser parser) throws Exception {

        String stampString = parser.getAttributeValue("", "stamp");
        Date stamp = null;
        boolean parseSuccess = false;

        try {
            stamp = StringUtils.parseXEP0082Date(stampString);
            parseSuccess = true;
        }
        catch (ParseException e) {
            if (!parseSuccess) {
                // A stamp that fails to parse becomes the epoch, Date(0), instead of aborting the
                // whole packet.
                stamp = new Date(0);
            }
        }

        MessageSendtimeInformation sendTimeInformation = new MessageSendtimeInformation(stamp);

        // Set the optional "from" attribute.
        sendTimeInformation.setFrom(parser.getAttributeValue("", "from"));

        // Set the optional delay message.
        String reason = parser.nextText();
        // nextText reads up to the closing tag, so an empty element yields "" and is stored as a
        // null reason.
        if ("".equals(reason))
            reason = null;
        sendTimeInformation.setReason(reason);

        return sendTimeInformation;
    }

}
