/*
 * Sends a single version_code value in one of two forms: a one-key JSON string from toString, or a
 * one-item form-pair list from toNamePairs.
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

public class VersionCheckReqData {
	private String version_code;		// 当前安装的app版本号

	/**
	 * Unlike the registration request, this always writes the key, even when the value is empty,
	 * after passing it through MoaUtil.getEmpty.
	 */
	public String toString() {
		Map<String,String> jsonMap = new HashMap<String,String>();
		jsonMap.put("version_code", MoaUtil.getEmpty(this.getVersion_code()));
		
		JSONObject json = new JSONObject(jsonMap);
		return json.toString();
	}
	
	public List<NameValuePair> toNamePairs() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("version_code",
				MoaUtil.getEmpty(this.getVersion_code())));
		return nameValuePairs;
	}
	
	public void setVersion_code(String version_code) {
		this.version_code = version_code;
	}

	public String getVersion_code() {
		return version_code;
	}
	
}
