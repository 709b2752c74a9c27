/*
 * Carries one approval action as eight string fields and renders it as either a JSON object or a
 * multipart form. In both forms every field is always sent: each value goes through
 * MoaUtil.getEmpty with no null check. toNamePairs returns null, so callers must use toString or
 * toMultipartEntity. All values, including day and money, are kept and sent as text, so no number
 * formatting or range checking happens here.
 */
package com.pridatra.moa.model;

import com.pridatra.moa.util.MoaUtil;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;

/**
 * 审批操作
 */
public class UpdateApproveReqData extends ReqData {
	
	private String customer_id;
	private String name;
	private String approve_id;
	private String message;
	private String status;
	private String type;
	private String day;
	private String money;

	/**
	 * Every text part is encoded as UTF-8, so non-ASCII values such as the message survive the
	 * upload.
	 */
	private final static Charset UTF8 = Charset.forName("UTF-8");

	/**
	 * All eight keys are always present. Because the map is a HashMap, their order in the JSON
	 * output is not fixed.
	 */
	@Override
	public String toString() {
		Map<String, String> jsonMap = new HashMap<String, String>();
		jsonMap.put("customer_id", MoaUtil.getEmpty(getCustomer_id())); 
		jsonMap.put("name", MoaUtil.getEmpty(getName())); 
		jsonMap.put("approve_id", MoaUtil.getEmpty(getApprove_id())); 
		jsonMap.put("message", MoaUtil.getEmpty(getMessage())); 
		jsonMap.put("status", MoaUtil.getEmpty(getStatus())); 
		jsonMap.put("type", MoaUtil.getEmpty(getType())); 
		jsonMap.put("day", MoaUtil.getEmpty(getDay())); 
		jsonMap.put("money", MoaUtil.getEmpty(getMoney())); 
		return new JSONObject(jsonMap).toString();
	}
	
	@Override
	public List<NameValuePair> toNamePairs() {
		return null;
	}


	/**
	 * The parts are added in field order and none is optional, unlike the conditional parts in the
	 * profile update request.
	 */
	public MultipartEntity toMultipartEntity() {
		MultipartEntity result = new MultipartEntity();
		try {
			result.addPart("customer_id", new StringBody(MoaUtil.getEmpty(getCustomer_id()), UTF8));
			result.addPart("name", new StringBody(MoaUtil.getEmpty(getName()), UTF8));
			result.addPart("approve_id", new StringBody(MoaUtil.getEmpty(getApprove_id()), UTF8));
			result.addPart("message", new StringBody(MoaUtil.getEmpty(getMessage()), UTF8));
			result.addPart("status", new StringBody(MoaUtil.getEmpty(getStatus()), UTF8));
			result.addPart("type", new StringBody(MoaUtil.getEmpty(getType()), UTF8));
			result.addPart("day", new StringBody(MoaUtil.getEmpty(getDay()), UTF8));
			result.addPart("money", new StringBody(MoaUtil.getEmpty(getMoney()), UTF8));
		} catch (UnsupportedEncodingException e) {
			// If a StringBody fails to build, the entity is returned with only the parts added
			// before the failure.
			e.printStackTrace();
		}
		return result;
	}
	
	public void setCustomer_id(String customer_id) {
		this.customer_id = customer_id;
	}
	
	public String getCustomer_id() {
		return customer_id;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}
	
	public void setApprove_id(String approve_id) {
		this.approve_id = approve_id;
	}
	
	public String getApprove_id() {
		return approve_id;
	}
	
	public void setMessage(String message) {
		this.message = message;
	}
	
	public String getMessage() {
		return message;
	}
	
	public void setStatus(String status) {
		this.status = status;
	}
	
	public String getStatus() {
		return status;
	}
	
	public void setType(String type) {
		this.type = type;
	}
	
	public String getType() {
		return type;
	}
	
	public void setDay(String day) {
		this.day = day;
	}
	
	public String getDay() {
		return day;
	}
	
	public void setMoney(String money) {
		this.money = money;
	}
	
	public String getMoney() {
		return money;
	}
}
