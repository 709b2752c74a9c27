/*
 * Request for the message status list, carrying the ReqData ticket as pass_string and the customer
 * id, each passed through MoaUtil.getEmpty. toString builds the JSON form and toNamePairs the
 * form-pair form, both with the same two keys.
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

public class MessageStatusListReqData extends ReqData {

	private String customer_id;
	private int type;

	public MessageStatusListReqData() {

	}

	@Override
	public String toString() {
		// Key order in the resulting JSON is not fixed, because the map is a HashMap.
		Map<String, String> jsonMap = new HashMap<String, String>();

		jsonMap.put("pass_string", MoaUtil.getEmpty(getTicket()));
		jsonMap.put("customer_id", MoaUtil.getEmpty(customer_id));

		return (new JSONObject(jsonMap)).toString();
	}

	@Override
	public List<NameValuePair> toNamePairs() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// The pairs are added in a fixed order, pass_string first.
		nameValuePairs.add(new BasicNameValuePair("pass_string", MoaUtil.getEmpty(getTicket())));
		nameValuePairs.add(new BasicNameValuePair("customer_id", MoaUtil.getEmpty(customer_id)));
		
		return nameValuePairs;
	}

	public void setCustomer_id(String customer_id) {
		this.customer_id = customer_id;
	}

	public String getCustomer_id() {
		return customer_id;
	}

	public void setType(int type) {
		this.type = type;		
	}
	
	public int getType() {
		return type;
	}
	
}
