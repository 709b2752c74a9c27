/*
 * Request naming one file or message for a customer, with the ReqData ticket as pass_string. The
 * type field decides the key for id. A value of 1 sends file_id, 2 sends msg_id, and any other
 * value, including the default 0, leaves the id out. JSON via toString and form pairs via
 * toNamePairs follow the same rule, so the type and id must be set before either is built.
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

public class MessageUpdateReqData extends ReqData {

	private String customer_id;
	private String id;
	private int type; // 1:file id 2:msg id

	public MessageUpdateReqData() {

	}

	@Override
	public String toString() {
		// The map is a HashMap, so the JSON key order is not fixed.
		Map<String, String> jsonMap = new HashMap<String, String>();

		jsonMap.put("pass_string", MoaUtil.getEmpty(getTicket()));
		jsonMap.put("customer_id", MoaUtil.getEmpty(customer_id));

		// With type 1 and id "f3", the map gets file_id "f3" and no msg_id.
		if(type == 1) {
		    jsonMap.put("file_id", MoaUtil.getEmpty(id));
		} else if(type == 2) {
		    jsonMap.put("msg_id", MoaUtil.getEmpty(id));
		}
		
		return (new JSONObject(jsonMap)).toString();
	}

	@Override
	public List<NameValuePair> toNamePairs() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("pass_string", MoaUtil.getEmpty(getTicket())));
		nameValuePairs.add(new BasicNameValuePair("customer_id", MoaUtil.getEmpty(customer_id)));
		
		// This is the same branch as in toString, keeping both forms in step.
		if(type == 1) {
            nameValuePairs.add(new BasicNameValuePair("file_id", MoaUtil.getEmpty(id)));
		} else if(type == 2) {
            nameValuePairs.add(new BasicNameValuePair("msg_id", MoaUtil.getEmpty(id)));
		}
		
		return nameValuePairs;
	}

	public void setCustomer_id(String customer_id) {
		this.customer_id = customer_id;
	}

	public String getCustomer_id() {
		return customer_id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	public String getId() {
		return id;
	}
	
	public void setType(int type) {
		this.type = type;		
	}
	
	public int getType() {
		return type;
	}
	
}
