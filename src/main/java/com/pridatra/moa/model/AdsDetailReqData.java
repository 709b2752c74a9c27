/*
 * Builds the request for one ad's details from the inherited ticket and ads_id. It produces two
 * forms: a JSON string from toString and a form-style NameValuePair list from toNamePairs. Both
 * read the fields at call time, so ads_id must be set first.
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

public class AdsDetailReqData extends ReqData {

	private String ads_id;
	
	public AdsDetailReqData() {
		super();
	}
	
	@Override
	public String toString() {
		Map<String, String> jsonMap = new HashMap<String, String>();
		// The inherited ticket goes out under the key pass_string, not ticket, and toNamePairs
		// must use the same key.
		jsonMap.put("pass_string", MoaUtil.getEmpty(getTicket()));
		jsonMap.put("ads_id", MoaUtil.getEmpty(ads_id));

		return new JSONObject(jsonMap).toString();
	}
	
	@Override
	public List<NameValuePair> toNamePairs() {
		// Each call builds a fresh list with pass_string first and ads_id second, unlike the
		// HashMap in toString.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("pass_string", MoaUtil.getEmpty(this.getTicket())));
		nameValuePairs.add(new BasicNameValuePair("ads_id", MoaUtil.getEmpty(this.getAds_id())));
		
		return nameValuePairs;	
	}

	public void setAds_id(String ads_id) {
		this.ads_id = ads_id;
	}

	public String getAds_id() {
		return ads_id;
	}
}
