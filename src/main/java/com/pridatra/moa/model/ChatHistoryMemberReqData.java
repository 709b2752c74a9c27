/*
 * Holds two member ids and a count alongside the inherited ticket, but both output forms carry the
 * ticket alone. toString yields JSON with pass_string, and toNamePairs yields a one-element list
 * with the same key. The three setters only store values, which can be read back through the
 * getters.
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

public class ChatHistoryMemberReqData extends ReqData {
	private String myMemberId;
	private String othersMemberId;
	private String count;

	public void setMyMemberId(String myMemberId) {
		this.myMemberId = myMemberId;
	}

	public String getMyMemberId() {
		return myMemberId;
	}

	public void setOthersMemberId(String othersMemberId) {
		this.othersMemberId = othersMemberId;
	}

	public String getOthersMemberId() {
		return othersMemberId;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getCount() {
		return count;
	}

	/**
	 * The value from getTicket() passes through MoaUtil.getEmpty before it is stored under
	 * pass_string.
	 */
	@Override
	public String toString() {
		Map<String, String> jsonMap = new HashMap<String, String>();
		jsonMap.put("pass_string", MoaUtil.getEmpty(getTicket()));
		JSONObject jsonV = new JSONObject(jsonMap);
		return jsonV.toString();
	}

	/**
	 * Builds a new single-element list on each call, so callers may change it freely.
	 */
	@Override
	public List<NameValuePair> toNamePairs() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		nameValuePairs.add(new BasicNameValuePair("pass_string", MoaUtil.getEmpty(getTicket())));

		return nameValuePairs;
	}

}
