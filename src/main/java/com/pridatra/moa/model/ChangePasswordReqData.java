/*
 * Carries a customer id together with the current and new passwords. toString renders them as JSON
 * and toMultipartEntity as a UTF-8 multipart form, using the keys customer_id, customer_password
 * and new_password in both. Values pass through MoaUtil.getEmpty first. toNamePairs returns null,
 * so only those two forms carry data.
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

public class ChangePasswordReqData extends ReqData {
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private String customer_id;
	/**
	 * The old password goes out under customer_password and the new one under new_password, so
	 * mixing up the two setters sends the passwords the wrong way round.
	 */
	private String new_password;
	private String customer_password;

	/**
	 * Key order in the JSON follows HashMap iteration, not the order of the put calls.
	 */
	@Override
	public String toString() {
		Map<String, String> jsonMap = new HashMap<String, String>();
		jsonMap.put("customer_id", MoaUtil.getEmpty(getCustomer_id()));
		jsonMap.put("customer_password", MoaUtil.getEmpty(getCustomer_password()));
		jsonMap.put("new_password", MoaUtil.getEmpty(getNew_password()));
		JSONObject jsonV = new JSONObject(jsonMap);
		return jsonV.toString();
	}

	@Override
	public List<NameValuePair> toNamePairs() {
		return null;
	}

	/**
	 * On UnsupportedEncodingException the trace is printed and the entity comes back with only the
	 * parts added before the failure.
	 */
	public MultipartEntity toMultipartEntity() {
		MultipartEntity result = new MultipartEntity();
		try {
			result.addPart("customer_id", new StringBody(MoaUtil.getEmpty(getCustomer_id()), UTF8));
			result.addPart("customer_password", new StringBody(MoaUtil.getEmpty(getCustomer_password()), UTF8));//旧密码
			result.addPart("new_password", new StringBody(MoaUtil.getEmpty(getNew_password()), UTF8));//新密码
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

	public String getCustomer_password() {
		return customer_password;
	}

	public void setCustomer_password(String customer_password) {
		this.customer_password = customer_password;
	}

	public String getNew_password() {
		return new_password;
	}

	public void setNew_password(String new_password) {
		this.new_password = new_password;
	}
}
