/*
 * Holds the fields of an approval-setting request as strings and serializes them in two ways:
 * toString builds JSON object text, and toMultipartEntity builds a multipart form with one UTF-8
 * text part per field. Both read the same seven fields through their getters and pass each value
 * through MoaUtil.getEmpty first, so the two forms carry the same keys. Setters can be called in
 * any order before serializing, and nothing here validates the values.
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

public class AddApproveSettingReqData extends ReqData {

	/**
	 * Shared charset for every StringBody part. UTF-8 is a charset every Java platform must
	 * support, so this lookup at class load does not fail.
	 */
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private String customer_id;
	private String department;
	private String sname;
	private String sid;
	private String max_value;
	private String approve_type;
	private String nid;
	
	/**
	 * Overrides Object.toString to return the JSON request body rather than a debug view. A
	 * HashMap backs it, so the key order in the text does not follow the order of the puts below.
	 */
	@Override
	public String toString() {
		Map<String, String> jsonMap = new HashMap<String, String>();
		jsonMap.put("customer_id", MoaUtil.getEmpty(getCustomer_id()));
		jsonMap.put("department", MoaUtil.getEmpty(getDepartment()));
		jsonMap.put("sname", MoaUtil.getEmpty(getSname()));
		jsonMap.put("sid", MoaUtil.getEmpty(getSid()));
		jsonMap.put("max_value", MoaUtil.getEmpty(getMax_value()));
		jsonMap.put("approve_type", MoaUtil.getEmpty(getApprove_type()));	
		jsonMap.put("nid", MoaUtil.getEmpty(getNid()));
		return new JSONObject(jsonMap).toString();
	}

	/**
	 * Returns null instead of a list of name/value pairs, so only toString and toMultipartEntity
	 * carry this request's fields.
	 */
	@Override
	public List<NameValuePair> toNamePairs() {
		return null;
	}

	public MultipartEntity toMultipartEntity() {
		MultipartEntity result = new MultipartEntity();
		// StringBody's constructor declares UnsupportedEncodingException. If one were thrown, the
		// stack trace is printed and the entity is returned holding only the parts added before
		// it.
		try {
			result.addPart("customer_id",
					new StringBody(MoaUtil.getEmpty(getCustomer_id()), UTF8));
			result.addPart("department",
					new StringBody(MoaUtil.getEmpty(getDepartment()), UTF8));
			result.addPart("sname",
					new StringBody(MoaUtil.getEmpty(getSname()), UTF8));
			result.addPart("sid",
					new StringBody(MoaUtil.getEmpty(getSid()), UTF8));	
			result.addPart("max_value", 
					new StringBody(MoaUtil.getEmpty(getMax_value()), UTF8));
			result.addPart("approve_type",
					new StringBody(MoaUtil.getEmpty(getApprove_type()), UTF8));
			result.addPart("nid",
					new StringBody(MoaUtil.getEmpty(getNid()), UTF8));

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}

	public String getCustomer_id() {
		return customer_id;
	}

	public void setCustomer_id(String customer_id) {
		this.customer_id = customer_id;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getSname() {
		return sname;
	}

	public void setSname(String sname) {
		this.sname = sname;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getMax_value() {
		return max_value;
	}

	public void setMax_value(String max_value) {
		this.max_value = max_value;
	}

	public String getApprove_type() {
		return approve_type;
	}

	public void setApprove_type(String approve_type) {
		this.approve_type = approve_type;
	}

	/**
	 * Exposes the shared charset statically, so no instance is needed to read it.
	 */
	public static Charset getUtf8() {
		return UTF8;
	}

	public String getNid() {
		return nid;
	}

	public void setNid(String nid) {
		this.nid = nid;
	}

	

}
