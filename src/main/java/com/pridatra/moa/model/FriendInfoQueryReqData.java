/*
 * Wraps a single customer id for a friend information query and sends it as one name-value pair
 * whose key is moaid, not customer_id. toString shows the same key in JSON.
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

public class FriendInfoQueryReqData extends ReqData {
	@Override
	public List<NameValuePair> toNamePairs() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// The field is customer_id but the request key is moaid; keep this key and the one in
		// toString in step.
		nameValuePairs.add(new BasicNameValuePair("moaid", MoaUtil.getEmpty(customer_id)));
		return nameValuePairs;
	}

	private String customer_id;

	public void setCustomer_id(String customer_id) {
		this.customer_id = customer_id;
	}

	public String getCustomer_id() {
		return customer_id;
	}

	public String toString() {
		Map<String, String> jsonMap = new HashMap<String, String>();
		jsonMap.put("moaid", MoaUtil.getEmpty(customer_id));
		JSONObject json = new JSONObject(jsonMap);
		return json.toString();
	}
}
