/*
 * Sends the ticket inherited from ReqData under the key pass_string. It goes out either as a
 * one-key JSON string or as a single name-value pair for a form request.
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

public class ContactReqData extends ReqData {
	
	/**
	 * myMemberId lives on the object only; neither toString nor toNamePairs puts it into the
	 * request.
	 */
	private String myMemberId;

	@Override
	public String toString() {
		Map<String, String> jsonMap = new HashMap<>();
		jsonMap.put("pass_string", MoaUtil.getEmpty(getTicket()));
		return new JSONObject(jsonMap).toString();
	}

	@Override
	public List<NameValuePair> toNamePairs() {
		// 生成参数对
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("pass_string", MoaUtil.getEmpty(getTicket())));
		return nameValuePairs;
	}
	
	public void setMyMemberId(String myMemberId) {
		this.myMemberId = myMemberId;
	}
	
	public String getMyMemberId() {
		return myMemberId;
	}
}
