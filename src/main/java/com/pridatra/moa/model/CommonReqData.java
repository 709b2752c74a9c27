/*
 * Builds a request from customer_id and registration_id, as JSON from toString or as a UTF-8
 * multipart form from toMultipartEntity. customer_id is read through getCustomer_id, inherited
 * from BaseReqData, while only registration_id is held here.
 */
package com.pridatra.moa.model;

import com.pridatra.moa.util.MoaUtil;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;

public class CommonReqData extends BaseReqData {
	private String registration_id;
	private final static Charset UTF8 = Charset.forName("UTF-8");

	@Override
	public String toString() {
		Map<String, String> jsonMap = new HashMap<>();
		jsonMap.put("customer_id", MoaUtil.getEmpty(getCustomer_id()));
		jsonMap.put("registration_id", MoaUtil.getEmpty(getRegistration_id()));
		// Key order in the JSON text follows the HashMap, not the order of the puts.
		return new JSONObject(jsonMap).toString();
	}

	@Override
	public MultipartEntity toMultipartEntity() {
		// customer_id goes in before registration_id, each as its own UTF-8 text part. The keys
		// match those in toString, so either form carries the same data.
		MultipartEntity result = new MultipartEntity();
		try {
			result.addPart("customer_id", new StringBody(MoaUtil.getEmpty(getCustomer_id()), UTF8));
			result.addPart("registration_id", new StringBody(MoaUtil.getEmpty(getRegistration_id()), UTF8));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}

	public String getRegistration_id() {
		return registration_id;
	}

	public void setRegistration_id(String registration_id) {
		this.registration_id = registration_id;
	}

}
