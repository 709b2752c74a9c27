/*
 * Carries a contact's fields as strings and renders them in three ways from the same nine getters:
 * toString as JSON text, toNamePairs as an ordered list of name/value pairs, and toMultipartEntity
 * as UTF-8 text parts. Each value goes through MoaUtil.getEmpty first, and all three forms use the
 * same keys. The "customer_id" key is filled from getUid, which reads the customer_id field;
 * setUid is the only setter for that field.
 */
package com.pridatra.moa.model;

import com.pridatra.moa.util.MoaUtil;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class AddContactsReqData extends ReqData {

	/**
	 * Charset for every StringBody part in toMultipartEntity. UTF-8 is a charset every Java
	 * platform must support, so this lookup does not fail.
	 */
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private String customer_id;
	private String pid;
	private String name;
	private String type;
	private String danwei;
	private String zhiwu;
	private String dizhi;
	private String email;
	private String phone;

	/**
	 * Key order in the JSON text follows the HashMap, not the order of the puts. Renaming a key
	 * here must be matched in toNamePairs and toMultipartEntity to keep the three forms in step.
	 */
	@Override
	public String toString() {
		Map<String, String> jsonMap = new HashMap<String, String>();
		jsonMap.put("customer_id", MoaUtil.getEmpty(getUid()));
		jsonMap.put("pid", MoaUtil.getEmpty(getPid()));
		jsonMap.put("name", MoaUtil.getEmpty(getName()));
		jsonMap.put("type", MoaUtil.getEmpty(getType()));
		jsonMap.put("danwei", MoaUtil.getEmpty(getDanWei()));
		jsonMap.put("zhiwu", MoaUtil.getEmpty(getZhiWu()));
		jsonMap.put("dizhi", MoaUtil.getEmpty(getDiZhi()));
		jsonMap.put("email", MoaUtil.getEmpty(getEmail()));	
		jsonMap.put("phone", MoaUtil.getEmpty(getPhone()));	
		return new JSONObject(jsonMap).toString();
	}

	/**
	 * Unlike the JSON form, this list keeps the order of the adds below, so the pairs come out
	 * with customer_id first and phone last.
	 */
	@Override
	public List<NameValuePair> toNamePairs() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("customer_id", MoaUtil.getEmpty(getUid())));
		nameValuePairs.add(new BasicNameValuePair("pid",  MoaUtil.getEmpty(getPid())));
		nameValuePairs.add(new BasicNameValuePair("name",  MoaUtil.getEmpty(getName())));
		nameValuePairs.add(new BasicNameValuePair("type",  MoaUtil.getEmpty(getType())));
		nameValuePairs.add(new BasicNameValuePair("danwei", MoaUtil.getEmpty(getDanWei())));
		nameValuePairs.add(new BasicNameValuePair("zhiwu",  MoaUtil.getEmpty(getZhiWu())));
		nameValuePairs.add(new BasicNameValuePair("dizhi",  MoaUtil.getEmpty(getDiZhi())));
		nameValuePairs.add(new BasicNameValuePair("email",  MoaUtil.getEmpty(getEmail())));
		nameValuePairs.add(new BasicNameValuePair("phone",  MoaUtil.getEmpty(getPhone())));	
		return nameValuePairs;
	}

	public MultipartEntity toMultipartEntity() {
		MultipartEntity result = new MultipartEntity();
		// StringBody's constructor declares UnsupportedEncodingException. If one were thrown, the
		// stack trace is printed and the entity is returned holding only the parts added before
		// it.
		try {
			result.addPart("customer_id",
					new StringBody(MoaUtil.getEmpty(getUid()), UTF8));
			result.addPart("pid",
					new StringBody(MoaUtil.getEmpty(getPid()), UTF8));
			result.addPart("name",
					new StringBody(MoaUtil.getEmpty(getName()), UTF8));
			result.addPart("type",
					new StringBody(MoaUtil.getEmpty(getType()), UTF8));	
			result.addPart("danwei", 
					new StringBody(MoaUtil.getEmpty(getDanWei()), UTF8));
			result.addPart("zhiwu",
					new StringBody(MoaUtil.getEmpty(getZhiWu()), UTF8));
			result.addPart("dizhi",
					new StringBody(MoaUtil.getEmpty(getDiZhi()), UTF8));
			result.addPart("email", 
					new StringBody(MoaUtil.getEmpty(getEmail()), UTF8));
			result.addPart("phone", 
					new StringBody(MoaUtil.getEmpty(getPhone()), UTF8));

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public void setDanWei(String danwei) {
		this.danwei = danwei;
	}

	public String getDanWei() {
		return danwei;
	}

	public void setZhiWu(String zhiwu) {
		this.zhiwu = zhiwu;
	}

	public String getZhiWu() {
		return zhiwu;
	}

	/**
	 * Writes the customer_id field. No setter is named after customer_id, so the "customer_id" key
	 * in every form is filled through this method.
	 */
	public void setUid(String customer_id) {
		this.customer_id = customer_id;
	}

	public String getUid() {
		return customer_id;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getPid() {
		return pid;
	}

	public void setDiZhi(String dizhi) {
		this.dizhi = dizhi;
	}

	public String getDiZhi() {
		return dizhi;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getEmail() {
		return email;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPhone() {
		return phone;
	}


}
