/*
 * Extends the Smack VCard with profile fields kept under custom keys through the base class's
 * getField and setField. It maps the phone number onto the work phone of type CELL. load expands a
 * bare user name into a full JID and skips the request when the connection is down.
 */
package com.pridatra.moa.xmpp;

import com.pridatra.moa.util.UrlUtil;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.packet.VCard;

public class MoaVCard extends VCard {

	static String vcardFieldGender ="GENDER";
	static String vcardFieldRegion ="REGION";
	static String vcardFieldNote ="NOTE";
	static String vcardFieldDescription ="DESCRIPTION";
	static String vcardFieldWorkEmail ="WORKEMAIL";
	
	/**
	 * Gender values are stored as these strings through setGender, and getGender returns the
	 * string the card holds.
	 */
	public static String genderFlagMan ="1";
	public static String genderFlagWoman ="2";
	public static String genderFlagSecret ="3";
	
	public MoaVCard()
	{
	}

	public String getGender()
	{
		return this.getField(vcardFieldGender);
	}
	public void setGender(String gender)
	{
		this.setField(vcardFieldGender, gender);
	}
	
	public String getRegion()
	{
		return this.getField(vcardFieldRegion);
	}
	public void setRegion(String region)
	{
		this.setField(vcardFieldRegion, region);
	}
	
	public String getNote()
	{
		return this.getField(vcardFieldNote);
	}
	public void setNote(String signature)
	{
		this.setField(vcardFieldNote,signature);
	}
	
	public String getDescription()
	{
		return this.getField(vcardFieldDescription);
	}
	public void setDescription(String description)
	{
		this.setField(vcardFieldDescription,description);
	}
	
	public String getEmail()
	{
		return this.getField(vcardFieldWorkEmail);
	}
	public void setEmail(String email)
	{
		this.setField(vcardFieldWorkEmail,email);
	}
	
	public String getPhoneNumber()
	{
		return this.getPhoneWork("CELL");
	}
	public void setPhoneNumber(String phonenumber)
	{
		this.setPhoneWork("CELL",phonenumber);
	}

    public void load(Connection connection, String user)
    		throws XMPPException {
    		// When not connected, load returns without loading or throwing, so the card keeps its
    		// current field values.
    		if (connection.isConnected()) {
    		    // For example, user u123 is loaded as u123@ followed by the suffix from
    		    // UrlUtil.getOpenfireExpandName.
    		    super.load(connection,user+"@"+UrlUtil.getOpenfireExpandName());
    		}
    }

}
