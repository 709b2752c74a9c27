/*
 * Builds the request for sending a message: the ReqData ticket as pass_string plus customer,
 * recipient, title and memo. The same five keys are produced in two forms, a JSON string by
 * toString and form pairs by toNamePairs, and each value passes through MoaUtil.getEmpty first.
 * The setters must be called before either form is built, since both read the fields at call time
 * and no validation happens here.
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

public class MessageSendReqData extends ReqData {

	private String customer_id;
	private String send_to_cid;
	private String msg_title;
	private String msg_memo;

	public MessageSendReqData() {

	}

	@Override
	public String toString() {
		// A HashMap gives no fixed key order, so the JSON field order can differ from the order of
		// the name-value list below.
		Map<String, String> jsonMap = new HashMap<String, String>();

		jsonMap.put("pass_string", MoaUtil.getEmpty(getTicket()));
		jsonMap.put("msg_title", MoaUtil.getEmpty(msg_title));
		jsonMap.put("msg_memo", MoaUtil.getEmpty(msg_memo));
		jsonMap.put("customer_id", MoaUtil.getEmpty(customer_id));
		jsonMap.put("send_to_cid", MoaUtil.getEmpty(send_to_cid));

		return (new JSONObject(jsonMap)).toString();
	}

	@Override
	public List<NameValuePair> toNamePairs() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// The list keeps the insertion order shown, starting with pass_string, which carries the
		// ticket inherited from ReqData.
		nameValuePairs.add(new BasicNameValuePair("pass_string", MoaUtil.getEmpty(getTicket())));
		nameValuePairs.add(new BasicNameValuePair("msg_title", MoaUtil.getEmpty(msg_title)));
		nameValuePairs.add(new BasicNameValuePair("msg_memo", MoaUtil.getEmpty(msg_memo)));
		nameValuePairs.add(new BasicNameValuePair("customer_id", MoaUtil.getEmpty(customer_id)));
		nameValuePairs.add(new BasicNameValuePair("send_to_cid", MoaUtil.getEmpty(send_to_cid)));
		return nameValuePairs;
	}

	public void setCustomer_id(String customer_id) {
		this.customer_id = customer_id;
	}

	public String getCustomer_id() {
		return customer_id;
	}

	public void setSend_to_cid(String send_to_cid) {
		this.send_to_cid = send_to_cid;
	}

	public String getSend_to_cid() {
		return send_to_cid;
	}

	public void setMsg_title(String msg_title) {
		this.msg_title = msg_title;
	}

	public String getMsg_title() {
		return msg_title;
	}

	public void setMsg_memo(String msg_memo) {
		this.msg_memo = msg_memo;
	}

	public String getMsg_memo() {
		return msg_memo;
	}

}
