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
 * Request with two keys, customer_id and fid, sent either as JSON from toString or as form pairs
 * from toNamePairs. Both forms must list the same keys.
 */
public class AnswerBlogReqData extends ReqData {
	private String customer_id;
	private String fid;
	
	public AnswerBlogReqData(){
		super();
	}
	
	@Override
	public String toString() {
		// HashMap leaves the JSON key order unspecified, while the pair list keeps customer_id
		// before fid.
		Map<String, String> jsonMap = new HashMap<String, String>();
		jsonMap.put("customer_id", MoaUtil.getEmpty(getCustomer_id()));
		jsonMap.put("fid", MoaUtil.getEmpty(getFid()));
		
		return new JSONObject(jsonMap).toString();
	}
	
	@Override
	public List<NameValuePair> toNamePairs() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("customer_id", MoaUtil.getEmpty(getCustomer_id())));
		nameValuePairs.add(new BasicNameValuePair("fid", MoaUtil.getEmpty(getFid())));
		
		return nameValuePairs;	
	}

	public void setCustomer_id(String customer_id) {
		this.customer_id = customer_id;
	}

	public String getCustomer_id() {
		return customer_id;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getFid() {
		return fid;
	}
	
	


}
