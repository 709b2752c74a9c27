/*
 * Holds the six fields of a community add-item request and writes them out as a JSON string or a
 * UTF-8 multipart form under identical keys. toString and toMultipartEntity read the fields
 * directly rather than through the getters, so a subclass overriding a getter would not change
 * what is sent. toNamePairs yields null.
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

public class CommunityAddItemReqData extends ReqData {
	private String cat_name;
	private String department;
	private String cat_id;
	/**
	 * push_file is sent as a text part like the other fields, not as a file body. Whatever string
	 * is set here goes out as text after MoaUtil.getEmpty.
	 */
	private String push_file;
	private String customer_id;
	private String old_name;
	private final static Charset UTF8 = Charset.forName("UTF-8");

	@Override
	public String toString() {
		// The JSON key order follows the HashMap, not the order of these six puts.
		Map<String, String> jsonMap = new HashMap<>();
		jsonMap.put("push_file", MoaUtil.getEmpty(push_file));
		jsonMap.put("customer_id", MoaUtil.getEmpty(customer_id));
		jsonMap.put("cat_name", MoaUtil.getEmpty(cat_name));
		jsonMap.put("department", MoaUtil.getEmpty(department));
		jsonMap.put("cat_id", MoaUtil.getEmpty(cat_id));
		jsonMap.put("old_name", MoaUtil.getEmpty(old_name));
		return new JSONObject(jsonMap).toString();
	}

	@Override
	public List<NameValuePair> toNamePairs() {
		return null;
	}

	public MultipartEntity toMultipartEntity() {
		// Parts are added in the order push_file, customer_id, cat_name, department, cat_id,
		// old_name. An UnsupportedEncodingException stops the sequence, and the entity is returned
		// with only the parts added before it.
		MultipartEntity result = new MultipartEntity();
		try {
			result.addPart("push_file", new StringBody(MoaUtil.getEmpty(push_file), UTF8));
			result.addPart("customer_id", new StringBody(MoaUtil.getEmpty(customer_id), UTF8));
			result.addPart("cat_name", new StringBody(MoaUtil.getEmpty(cat_name), UTF8));
			result.addPart("department", new StringBody(MoaUtil.getEmpty(department), UTF8));
			result.addPart("cat_id", new StringBody(MoaUtil.getEmpty(cat_id), UTF8));
			result.addPart("old_name", new StringBody(MoaUtil.getEmpty(old_name), UTF8));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}

	public String getPush_file() {
		return push_file;
	}

	public void setPush_file(String push_file) {
		this.push_file = push_file;
	}

	public String getCustomer_id() {
		return customer_id;
	}

	public void setCustomer_id(String customer_id) {
		this.customer_id = customer_id;
	}

	public String getCat_name() {
		return cat_name;
	}

	public void setCat_name(String cat_name) {
		this.cat_name = cat_name;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getCat_id() {
		return cat_id;
	}

	public void setCat_id(String cat_id) {
		this.cat_id = cat_id;
	}

	public String getOld_name() {
		return old_name;
	}

	public void setOld_name(String old_name) {
		this.old_name = old_name;
	}

}
