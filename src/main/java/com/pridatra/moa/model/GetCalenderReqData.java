/*
 * Holds five string parameters of a calendar request and turns them into JSON text or a UTF-8
 * multipart form. Both forms always contain every key, including the one spelled departmen. The
 * fields have package access, so code in this package can set them directly as well as through the
 * setters; either way, the renderers read them through the getters. toNamePairs yields null, so
 * only the JSON and multipart forms carry data.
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

public class GetCalenderReqData extends ReqData{
	/**
	 * One charset, shared by every instance, used for each multipart part.
	 */
	private static Charset UTF8 = Charset.forName("UTF-8");
	String customer_id;
	String member;
	String read_type;
	
	/**
	 * The key sent for this field is spelled departmen, the same as the field, so renaming either
	 * changes what the form and JSON contain.
	 */
	String departmen;
	String start_time;
	
	/**
	 * Strings offered for read_type; nothing here checks that read_type holds one of them.
	 */
	public final static String GET_CALENDER_LIST_DATA_UP = "up";  
	public final static String GET_CALENDER_LIST_DATA_DOWN = "down";  
	public final static String GET_CALENDER_LIST_DATA_NEW = "new";    
	
	public String toString(){
		Map<String,String> jsonMap = new HashMap<String, String>();
		jsonMap.put("customer_id", MoaUtil.getEmpty(getCustomer_id()));
		jsonMap.put("member", MoaUtil.getEmpty(getMember()));
		jsonMap.put("read_type", MoaUtil.getEmpty(getRead_type()));
		jsonMap.put("departmen", MoaUtil.getEmpty(getDepartmen()));
		jsonMap.put("start_time", MoaUtil.getEmpty(getStart_time()));
		JSONObject json = new JSONObject(jsonMap);
		return json.toString();
	}
	
	public MultipartEntity toMultipartEntity(){
		MultipartEntity result = new MultipartEntity();
		try {
			// Parts are added in a fixed order with no null checks; if a StringBody throws, the
			// later parts are left out and the partial entity is returned.
			result.addPart("customer_id",new StringBody(MoaUtil.getEmpty(getCustomer_id()), UTF8));
			result.addPart("member", new StringBody(MoaUtil.getEmpty(getMember()), UTF8));
			result.addPart("read_type", new StringBody(MoaUtil.getEmpty(getRead_type()), UTF8));
			result.addPart("departmen", new StringBody(MoaUtil.getEmpty(getDepartmen()), UTF8));
			result.addPart("start_time", new StringBody(MoaUtil.getEmpty(getStart_time()), UTF8));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public String getCustomer_id() {
		return customer_id;
	}
	public void setCustomer_id(String customer_id) {
		this.customer_id = customer_id;
	}
	public String getMember() {
		return member;
	}
	public void setMember(String member) {
		this.member = member;
	}
	public String getRead_type() {
		return read_type;
	}
	public void setRead_type(String read_type) {
		this.read_type = read_type;
	}
	public String getDepartmen() {
		return departmen;
	}
	public void setDepartmen(String departmen) {
		this.departmen = departmen;
	}
	public String getStart_time() {
		return start_time;
	}
	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}
	@Override
	public List<NameValuePair> toNamePairs() {
		// Returns null rather than an empty list, so a caller must check before iterating.
		return null;
	}
}
