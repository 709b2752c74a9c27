/*
 * Sends a single v_android value in one of two forms: a one-key JSON string from toString, or a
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

public class VersionReqData {
	private String v_android; 	// 当前最后一个版本号
	
	
	/**
	 * The key is written even when the value is empty. Both output methods use the same key and
	 * the same MoaUtil.getEmpty treatment.
	 */
	public String toString() {
		Map<String,String> jsonMap = new HashMap<String,String>();
		jsonMap.put("v_android", MoaUtil.getEmpty(this.getV_android()));
		
		JSONObject json = new JSONObject(jsonMap);
		return json.toString();
	}
	
	public List<NameValuePair> toNamePairs() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("v_android",
				MoaUtil.getEmpty(this.getV_android())));
		return nameValuePairs;
	}

	public String getV_android() {
		return v_android;
	}

	public void setV_android(String v_android) {
		this.v_android = v_android;
	}
	
	
}
