/*
 * Holds a daily work entry's fields and serializes them as JSON text through toString or as UTF-8
 * multipart text parts through toMultipartEntity. Six fields are always sent, each passed through
 * MoaUtil.getEmpty. The did field is added only when it is non-empty, in both forms, so a request
 * without did carries no such key at all rather than an empty one.
 */
package com.pridatra.moa.model;

import android.text.TextUtils;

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

public class AddDailyWorkReqData extends ReqData {

	private static final Charset UTF8 = Charset.forName("UTF-8");
	private String customer_id;
	private String name;
	private String department;
	private String title;
	private String desc;
	private String plan;
	private String did;

	@Override
	public String toString() {
		Map<String, String> jsonMap = new HashMap<String, String>();
		jsonMap.put("customer_id", MoaUtil.getEmpty(getCustomer_id()));
		jsonMap.put("name", MoaUtil.getEmpty(getName()));
		jsonMap.put("department", MoaUtil.getEmpty(getDepartment()));
		jsonMap.put("title", MoaUtil.getEmpty(getTitle()));
		jsonMap.put("desc", MoaUtil.getEmpty(getDesc()));
		jsonMap.put("plan", MoaUtil.getEmpty(getPlan()));

		// TextUtils.isEmpty is true for null and for "". So did = null or did = "" leaves the key
		// out, while did = "7" adds "did":"7". The getEmpty call inside is reached only with a
		// non-empty value.
		if(!TextUtils.isEmpty(getDid()))
		{
			jsonMap.put("did", MoaUtil.getEmpty(getDid()));
		}
		
		return new JSONObject(jsonMap).toString();
	}

	/**
	 * Returns null instead of name/value pairs, so only toString and toMultipartEntity carry this
	 * request's fields.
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
			result.addPart("name", new StringBody(MoaUtil.getEmpty(getName()),
					UTF8));
			result.addPart("department",
					new StringBody(MoaUtil.getEmpty(getDepartment()), UTF8));
			result.addPart("title",
					new StringBody(MoaUtil.getEmpty(getTitle()), UTF8));
			result.addPart("desc",
					new StringBody(MoaUtil.getEmpty(getDesc()), UTF8));
			
			result.addPart("plan",
					new StringBody(MoaUtil.getEmpty(getPlan()), UTF8));
			
			// Uses the same test as toString, so the JSON and multipart forms agree on whether did
			// is present.
			if(!TextUtils.isEmpty(getDid()))
			{
				result.addPart("did",
						new StringBody(MoaUtil.getEmpty(getDid()), UTF8));
			}
			

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}

	public void setCustomer_id(String customer_id) {
		this.customer_id = customer_id;
	}

	public String getCustomer_id() {
		return customer_id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getDepartment() {
		return department;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getDesc() {
		return desc;
	}

	public String getPlan() {
		return plan;
	}

	public void setPlan(String plan) {
		this.plan = plan;
	}

	public String getDid() {
		return did;
	}

	public void setDid(String did) {
		this.did = did;
	}

	

}
