/*
 * Builds the request for listing categories under one parent. The value from getTicket() goes out
 * as pass_string and the parent id as category_parent_id. toString renders them as JSON and
 * toNamePairs as a name-value list, with the same two keys, each value passed through
 * MoaUtil.getEmpty.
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

public class CategoryQueryReqData extends ReqData {
	private String category_parent_id;// 目录的父级目录ID

	public void setCategory_parent_id(String category_parent_id) {
		this.category_parent_id = category_parent_id;
	}

	public String getCategory_parent_id() {
		return category_parent_id;
	}

	/**
	 * @必传参数
	 */
	@Override
	public String toString() {
		// Key order in the JSON follows HashMap iteration, not insertion.
		Map<String, String> jsonMap = new HashMap<String, String>();
		jsonMap.put("pass_string", MoaUtil.getEmpty(getTicket()));
		jsonMap.put("category_parent_id", MoaUtil.getEmpty(category_parent_id));
		JSONObject jsonV = new JSONObject(jsonMap);
		return jsonV.toString();
	}


	/**
	 * Builds a fresh list on each call with pass_string first and category_parent_id second, so
	 * callers may modify it without affecting this object.
	 */
	@Override
	public List<NameValuePair> toNamePairs() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		nameValuePairs.add(new BasicNameValuePair("pass_string", MoaUtil.getEmpty(getTicket())));
		nameValuePairs.add(new BasicNameValuePair("category_parent_id", MoaUtil.getEmpty(category_parent_id)));

		return nameValuePairs;
	}
}
