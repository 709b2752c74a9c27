/*
 * Carries account, name, mobile and mail and renders them either as a JSON object or as a
 * multipart form of UTF-8 text parts. Every key is always sent, with each value passed through
 * MoaUtil.getEmpty. toNamePairs returns null.
 */
package com.pridatra.moa.model;

import com.pridatra.moa.util.MoaUtil;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;

public class UpdateInfoReqData extends ReqData {
	
	private final static Charset UTF8 = Charset.forName("UTF-8");
	
	/**
	 * These fields have package access, not private, so other classes in this package can read or
	 * change them without the accessors.
	 */
	String account;
	String name;
	String mobile;
	String mail;
	
	@Override
	public String toString() {
		// The map is a HashMap, so the four keys appear in the JSON in no fixed order.
		Map<String, String> jsonMap = new HashMap<String, String>();
		jsonMap.put("account", MoaUtil.getEmpty(getAccount())); 
		jsonMap.put("name", MoaUtil.getEmpty(getName())); 
		jsonMap.put("mobile", MoaUtil.getEmpty(getMobile())); 
		jsonMap.put("mail", MoaUtil.getEmpty(getMail())); 
		return new JSONObject(jsonMap).toString();
	}
	
	public MultipartEntity toMultipartEntity() {
		MultipartEntity result = new MultipartEntity();
		try {
			result.addPart("account", new StringBody(MoaUtil.getEmpty(getAccount()), UTF8));
			result.addPart("name", new StringBody(MoaUtil.getEmpty(getName()), UTF8));
			result.addPart("mobile", new StringBody(MoaUtil.getEmpty(getMobile()), UTF8));
			result.addPart("mail", new StringBody(MoaUtil.getEmpty(getMail()), UTF8));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}

	public String getAccount() {
		return account;
	}
	
	public void setAccount(String account) {
		this.account = account;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getMobile() {
		return mobile;
	}
	
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	
	public String getMail() {
		return mail;
	}
	
	public void setMail(String mail) {
		this.mail = mail;
	}
	
	public List<NameValuePair> toNamePairs() {
		return null;
	}
}
