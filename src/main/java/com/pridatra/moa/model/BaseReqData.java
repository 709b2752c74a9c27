/*
 * Sends a customer id alone, either as JSON from toString or as a one-part UTF-8 multipart form
 * from toMultipartEntity. Both use the key customer_id, with the value passed through
 * MoaUtil.getEmpty first. toNamePairs returns null, so only the JSON and multipart forms carry
 * data.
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

/**
 * 接口请求参数基类，需要客服id时请使用该类
 */
public class BaseReqData extends ReqData {
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private String customer_id;

	/**
	 * No name-value list is built; callers receive null and must check before iterating.
	 */
	@Override
	public List<NameValuePair> toNamePairs() {
		return null;
	}

	@Override
	public String toString() {
		Map<String, String> jsonMap = new HashMap<String, String>();
		jsonMap.put("customer_id", MoaUtil.getEmpty(getCustomer_id()));
		JSONObject jsonV = new JSONObject(jsonMap);
		return jsonV.toString();
	}

	/**
	 * On UnsupportedEncodingException the trace is printed and an empty entity with no parts is
	 * returned.
	 */
	public MultipartEntity toMultipartEntity() {
		MultipartEntity result = new MultipartEntity();
		try {
			result.addPart("customer_id", new StringBody(MoaUtil.getEmpty(getCustomer_id()), UTF8));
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
}
