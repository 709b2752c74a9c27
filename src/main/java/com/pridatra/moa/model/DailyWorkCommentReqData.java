/*
 * Collects customer_id, name, message and did for a daily-work comment request. It serialises them
 * either as a JSON object via toString or as a UTF-8 multipart form via toMultipartEntity, using
 * the same four keys in both. toNamePairs yields null.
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

public class DailyWorkCommentReqData extends ReqData {
	private String customer_id;
	private String name;
	private String message;
	private String did;

	/**
	 * Passing this charset to each StringBody makes every part encode as UTF-8, so non-ASCII
	 * characters in name or message are not lost to a platform default.
	 */
	private final static Charset UTF8 = Charset.forName("UTF-8");

	@Override
	public String toString() {
		Map<String, String> jsonMap = new HashMap<>();
		jsonMap.put("customer_id", MoaUtil.getEmpty(getCustomer_id()));
		jsonMap.put("name", MoaUtil.getEmpty(getName()));
		jsonMap.put("message", MoaUtil.getEmpty(getMessage()));
		jsonMap.put("did", MoaUtil.getEmpty(getDid()));
		// The JSON key order follows the HashMap, so the four keys may come out in any order.
		return new JSONObject(jsonMap).toString();
	}

	@Override
	public List<NameValuePair> toNamePairs() {
		return null;
	}

	public MultipartEntity toMultipartEntity() {
		MultipartEntity result = new MultipartEntity();
		try {
			// Parts are added in the order customer_id, name, message, did. If an
			// UnsupportedEncodingException is thrown, the entity is returned with only the parts
			// added before it.
			result.addPart("customer_id", new StringBody(MoaUtil.getEmpty(getCustomer_id()), UTF8));
			result.addPart("name", new StringBody(MoaUtil.getEmpty(getName()), UTF8));
			result.addPart("message", new StringBody(MoaUtil.getEmpty(getMessage()), UTF8));
			result.addPart("did", new StringBody(MoaUtil.getEmpty(getDid()), UTF8));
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

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public String getDid() {
		return did;
	}
}
