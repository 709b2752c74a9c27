/*
 * Builds a paged chat-history request from the inherited ticket and two page fields, ads_page and
 * ads_page_max. toString renders them as JSON and toNamePairs as a name-value list, with the same
 * three keys, after MoaUtil.getEmpty. myMemberId is stored and returned through its getter and
 * setter but is not written to either output.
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

public class ChatHistoryReqData extends ReqData {
	private String myMemberId;
	private String ads_page;
	private String ads_page_max;

	/**
	 * Key order in the JSON follows HashMap iteration, not insertion.
	 */
	@Override
	public String toString() {
		Map<String, String> jsonMap = new HashMap<String, String>();
		jsonMap.put("pass_string", MoaUtil.getEmpty(getTicket()));
		jsonMap.put("ads_page", MoaUtil.getEmpty(ads_page));
		jsonMap.put("ads_page_max", MoaUtil.getEmpty(ads_page_max));
		JSONObject jsonV = new JSONObject(jsonMap);
		return jsonV.toString();
	}

	/**
	 * Builds a new list on each call in a fixed order: pass_string, then ads_page, then
	 * ads_page_max.
	 */
	@Override
	public List<NameValuePair> toNamePairs() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		nameValuePairs.add(new BasicNameValuePair("pass_string", MoaUtil.getEmpty(getTicket())));
		nameValuePairs.add(new BasicNameValuePair("ads_page", MoaUtil.getEmpty(ads_page)));
		nameValuePairs.add(new BasicNameValuePair("ads_page_max", MoaUtil.getEmpty(ads_page_max)));

		return nameValuePairs;
	}

	public void setMyMemberId(String myMemberId) {
		this.myMemberId = myMemberId;
	}

	public String getMyMemberId() {
		return myMemberId;
	}

	public void setAds_page(String ads_page) {
		this.ads_page = ads_page;
	}

	public String getAds_page() {
		return ads_page;
	}

	public void setAds_page_max(String ads_page_max) {
		this.ads_page_max = ads_page_max;
	}

	public String getAds_page_max() {
		return ads_page_max;
	}

}
