/*
 * Describes the client version sent with an API query. It serializes that description either as
 * JSON through toString or as a NameValuePair list through toNamePairs, and both forms carry
 * version_no, version_name and os_type. The class does not extend ReqData, so no ticket is added
 * to either form.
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

public class ApiReqData {

	private String version_no;					// ＜5バイト＞バージョン内訳（例：10000）
	private String version_name;				// ＜20バイト＞バージョン名（例：1.0.0）
	private String os_type = "2";				// ＜1バイト＞OSタイプ（1：iPhone、2：Android）
	
	/**
	 * Leaves version_no and version_name null while os_type keeps its preset value.
	 */
	public ApiReqData(){
	}
	
	@Override
	public String toString() {
		Map<String, String> jsonMap = new HashMap<String, String>();
		jsonMap.put("version_no", MoaUtil.getEmpty(version_no));
		jsonMap.put("version_name", MoaUtil.getEmpty(version_name));
		jsonMap.put("os_type", MoaUtil.getEmpty(os_type));

		return new JSONObject(jsonMap).toString();
	}
	
	/**
	 * This method keeps a fixed order of version_no, version_name and os_type, unlike the HashMap
	 * in toString, whose key order is not fixed.
	 */
	public List<NameValuePair> toNamePairs() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("version_no", MoaUtil.getEmpty(version_no)));
		nameValuePairs.add(new BasicNameValuePair("version_name", MoaUtil.getEmpty(version_name)));
		nameValuePairs.add(new BasicNameValuePair("os_type",  MoaUtil.getEmpty(os_type)));

		return nameValuePairs;	
	}

	public void setVersion_no(String version_no) {
		this.version_no = version_no;
	}

	public String getVersion_no() {
		return version_no;
	}

	public void setVersion_name(String version_name) {
		this.version_name = version_name;
	}

	public String getVersion_name() {
		return version_name;
	}

	/**
	 * Replaces the preset "2", which changes what both serializers emit from then on.
	 */
	public void setOs_type(String os_type) {
		this.os_type = os_type;
	}

	public String getOs_type() {
		return os_type;
	}
	
}
