/*
 * Builds the wish-list query IQ, whose child carries the count, the fixed subdomain wish01, the
 * direction as key and the time. For example, WishIQ("before", "", 10) yields num 10, subdomain
 * wish01, key before and an empty time element inside query.
 */
package com.pridatra.moa.xmpp;

import org.jivesoftware.smack.packet.IQ;

public class WishIQ extends IQ {

	public static final String ELEMENT = "query";
	public static final String NAMESPACE = "urn:xmpp:wishlist";
	String countstring = null;	
	String direction = null;
	String time = null;
	public WishIQ(String direction,String time,String countstring) {
		this.countstring = countstring;
		this.direction = direction;
		this.time = time;
	}

	@Override
	public String getChildElementXML() {
		StringBuffer sb = new StringBuffer();
		sb.append("<").append(ELEMENT).append(" xmlns=\"").append(NAMESPACE)
				.append("\">");
		sb.append("<num>"+countstring+"</num>");
		sb.append("<subdomain>wish01</subdomain>");
		sb.append("<key>"+direction+"</key>");
		sb.append("<time>"+time+"</time>");
		sb.append("</").append(ELEMENT).append(">");
		return sb.toString();
	}


}
