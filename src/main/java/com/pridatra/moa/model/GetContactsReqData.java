/*
 * Builds a two-field request, customer_id and type, as a list of name-value pairs, a JSON string
 * or a UTF-8 multipart form. Each form always includes both keys, with every value first passed
 * through MoaUtil.getEmpty. The setters must be called before rendering, because each form reads
 * the current field values through the getters.
 */
package com.pridatra.moa.model;

import com.pridatra.moa.util.MoaUtil;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GetContactsReqData extends ReqData {
	private String customer_id;
	private String type;	
	/**
	 * Strings offered for the type field; type is sent as set, whether or not it equals one of
	 * these.
	 */
	public final static String GET_CONTACTS_TYPE_INTERNAL = "com";    
	public final static String GET_CONTACTS_TYPE_EXTERNAL = "bus";   
	
	private static final Charset UTF8 = Charset.forName("UTF-8");
	@Override
	public List<NameValuePair> toNamePairs() {
		// A fresh list on every call, with customer_id first and type second.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("customer_id", MoaUtil.getEmpty(getCustomer_id())));
		nameValuePairs.add(new BasicNameValuePair("type", MoaUtil.getEmpty(getType())));
		return nameValuePairs;
	}
	
	public String toString() {
		Map<String, String> jsonMap = new HashMap<String, String>();
		jsonMap.put("customer_id", MoaUtil.getEmpty(getCustomer_id()));
		jsonMap.put("type", MoaUtil.getEmpty(getType()));
		JSONObject jsonb = new org.json.JSONObject(jsonMap);
		return jsonb.toString();
	}
	
	public MultipartEntity toMultipartEntity(){
		MultipartEntity result = new MultipartEntity();

		try {
			// Both parts are added even when a field is null; a StringBody failure on the first
			// part also skips the second.
			result.addPart("customer_id", new StringBody(MoaUtil.getEmpty(getCustomer_id()), UTF8));
			result.addPart("type",new StringBody(MoaUtil.getEmpty(getType()), UTF8));

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public void setType(String type) {
		this.type = type;
	}
	
	public String getType() {
		return type;
	}
	

	public void setCustomer_id(String customer_id) {
		this.customer_id = customer_id;
	}
	
	public String getCustomer_id() {
		return customer_id;
	}

}
