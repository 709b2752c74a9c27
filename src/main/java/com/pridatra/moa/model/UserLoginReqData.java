/*
 * Carries login or logout parameters and renders them either as a JSON object or as a list of
 * name/value pairs. Both renderings apply the same filter: a field is included only when
 * MoaUtil.isEmpty is false for it. The two forms therefore always carry the same set of keys. The
 * class extends nothing, and toNamePairs is its own method, not an override.
 */
package com.pridatra.moa.model;

import com.pridatra.moa.util.MoaUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 用户登录(包含登出操作)
 */
public class UserLoginReqData {
	private String customer_id;
	private String customer_email;
	private String customer_password;
	private String flg;
	
	/**
	 * Leaving a field unset drops its key entirely rather than sending an empty value. For
	 * example, setting only customer_email and customer_password produces a JSON object with
	 * exactly those two keys, in HashMap order.
	 */
	@Override
	public String toString() {
		Map<String, String> jsonMap = new HashMap<String, String>();
		if (!MoaUtil.isEmpty(customer_email)) {
			jsonMap.put("customer_email", MoaUtil.getEmpty(customer_email));
		}
		if (!MoaUtil.isEmpty(customer_password)) {
			jsonMap.put("customer_password", MoaUtil.getEmpty(customer_password));
		}
		if (!MoaUtil.isEmpty(customer_id)) {
			jsonMap.put("customer_id", MoaUtil.getEmpty(customer_id));
		}
		if (!MoaUtil.isEmpty(flg)) {
			jsonMap.put("flg", MoaUtil.getEmpty(flg));
		}
		return new JSONObject(jsonMap).toString();
	}

	/**
	 * Pairs are added in a fixed order: customer_email, customer_password, customer_id, flg.
	 * Unlike in toString, this order is kept in the returned list.
	 */
	public List<NameValuePair> toNamePairs() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		if (!MoaUtil.isEmpty(customer_email)) {
			nameValuePairs.add(new BasicNameValuePair("customer_email", MoaUtil.getEmpty(customer_email))); 
		}
		if (!MoaUtil.isEmpty(customer_password)) {
			nameValuePairs.add(new BasicNameValuePair("customer_password", MoaUtil.getEmpty(customer_password))); 
		}
		if (!MoaUtil.isEmpty(customer_id)) {
			nameValuePairs.add(new BasicNameValuePair("customer_id", MoaUtil.getEmpty(customer_id))); 
		}
		if (!MoaUtil.isEmpty(flg)) {
			nameValuePairs.add(new BasicNameValuePair("flg", MoaUtil.getEmpty(flg))); 
		}
		return nameValuePairs;
	}
	
	public void setCustomer_id(String customer_id) {
		this.customer_id = customer_id;
	}
	
	public String getCustomer_id() {
		return customer_id;
	}
	
	public void setCustomer_email(String customer_email) {
		this.customer_email = customer_email;
	}
	
	public String getCustomer_email() {
		return customer_email;
	}
	
	public void setCustomer_password(String customer_password) {
		this.customer_password = customer_password;
	}
	
	public String getCustomer_password() {
		return customer_password;
	}
	
	public void setFlg(String flg) {
		this.flg = flg;
	}
	
	public String getFlg() {
		return flg;
	}
}
