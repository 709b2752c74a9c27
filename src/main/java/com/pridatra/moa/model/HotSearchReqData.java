/*
 * Builds a hot-search request from the ticket held by ReqData and an action_flg string. toString
 * and toNamePairs always emit both keys, with the ticket sent under the name pass_string. No
 * multipart form is offered.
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

public class HotSearchReqData extends ReqData {
	private String action_flg;

	@Override
	public String toString() {
		Map<String, String> jsonMap = new HashMap<String, String>();
		// The ticket comes from getTicket in ReqData, so it is whatever ReqData holds when this
		// runs.
		jsonMap.put("pass_string", MoaUtil.getEmpty(getTicket()));
		jsonMap.put("action_flg", MoaUtil.getEmpty(action_flg));
		JSONObject jsonItem = new JSONObject(jsonMap);
		return jsonItem.toString();
	}

	@Override
	public List<NameValuePair> toNamePairs() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("pass_string", MoaUtil
				.getEmpty(getTicket())));
		nameValuePairs.add(new BasicNameValuePair("action_flg", MoaUtil
				.getEmpty(action_flg)));
		return nameValuePairs;
	}

	public void setAction_flg(String action_flg) {
		this.action_flg = action_flg;
	}

	public String getAction_flg() {
		return action_flg;
	}
}
