/*
 * Holds customer_id, cat_id and department for a delete request on a community item. toString
 * turns them into a JSON object and toMultipartEntity into a UTF-8 multipart form, both under the
 * same three keys. Each value passes through MoaUtil.getEmpty first, and toNamePairs yields null.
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

public class DeleteCommunityItemReqData extends ReqData {
	private String customer_id;
	private String cat_id;
	private String department;

	private final static Charset UTF8 = Charset.forName("UTF-8");

	@Override
	public String toString() {
		Map<String, String> jsonMap = new HashMap<>();
		jsonMap.put("customer_id", MoaUtil.getEmpty(getCustomer_id()));
		jsonMap.put("cat_id", MoaUtil.getEmpty(getCat_id()));
		jsonMap.put("department", MoaUtil.getEmpty(getDepartment()));
		// The JSON key order follows the HashMap rather than the put order, so readers must look
		// keys up by name.
		return new JSONObject(jsonMap).toString();
	}

	@Override
	public List<NameValuePair> toNamePairs() {
		return null;
	}

	public MultipartEntity toMultipartEntity() {
		MultipartEntity result = new MultipartEntity();
		try {
			// Parts are added in the order customer_id, cat_id, department. An
			// UnsupportedEncodingException stops the sequence partway.
			result.addPart("customer_id", new StringBody(MoaUtil.getEmpty(getCustomer_id()), UTF8));
			result.addPart("cat_id", new StringBody(MoaUtil.getEmpty(getCat_id()), UTF8));
			result.addPart("department", new StringBody(MoaUtil.getEmpty(getDepartment()), UTF8));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// After a caught exception the entity is still returned, holding whichever parts were
		// added before the failure.
		return result;
	}

	public void setCustomer_id(String customer_id) {
		this.customer_id = customer_id;
	}

	public String getCustomer_id() {
		return customer_id;
	}

	public String getCat_id() {
		return cat_id;
	}

	public void setCat_id(String cat_id) {
		this.cat_id = cat_id;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}
}
