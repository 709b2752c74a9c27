/*
 * Collects five string parameters for a daily work request and renders them as JSON text or as a
 * UTF-8 multipart form. Both forms always contain all five keys, with no field skipped for being
 * null. The read_type field is reached through setReadtype and getReadtype but is sent under the
 * key read_type, so the accessor name and the wire key differ. toNamePairs yields null, so only
 * the other two forms carry data.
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

public class GetDailyWorkReqData extends ReqData{
	private String customer_id;	
	private String read_type;
	private String did;
	private String type;	
	private String department;
	
	/**
	 * Strings offered for read_type; they are not checked against the field.
	 */
	public final static String GET_DAILYWORK_LIST_DATA_UP = "up";  
	public final static String GET_DAILYWORK_LIST_DATA_DOWN = "down";  
	public final static String GET_DAILYWORK_LIST_DATA_NEW = "new";    
	
	/**
	 * Strings offered for the type field, likewise not enforced by this class.
	 */
	public final static String GET_DAILYWORK_TYPE_DEPARTMENT = "department";			
	public final static String GET_DAILYWORK_TYPE_PERSONAL = "myself";    
	  
	private static final Charset UTF8 = Charset.forName("UTF-8");
	
	@Override
	public List<NameValuePair> toNamePairs() {
		// The result is null, not an empty list, so callers must check it before use.
		return null;
	}
	
	@Override
	public String toString() {
		// Key order in the output comes from the HashMap and org.json, not from the order of these
		// puts.
		Map<String, String> jsonMap = new HashMap<String, String>();
		jsonMap.put("customer_id", MoaUtil.getEmpty(getCustomer_id()));
		jsonMap.put("read_type", MoaUtil.getEmpty(getReadtype()));
		jsonMap.put("did", MoaUtil.getEmpty(getDid()));
		jsonMap.put("type", MoaUtil.getEmpty(getType()));
		jsonMap.put("department", MoaUtil.getEmpty(getDepartment()));
		JSONObject jsonb = new org.json.JSONObject(jsonMap);
		return jsonb.toString();
	}
	
	public MultipartEntity toMultipartEntity(){
		MultipartEntity result = new MultipartEntity();
		try {
			// All five parts are added unconditionally, in this order; if one StringBody throws,
			// the parts after it are missing from the returned entity.
			result.addPart("customer_id",new StringBody(MoaUtil.getEmpty(getCustomer_id()), UTF8));
			result.addPart("read_type",new StringBody(MoaUtil.getEmpty(getReadtype()), UTF8));
			result.addPart("did",new StringBody(MoaUtil.getEmpty(getDid()), UTF8));
			result.addPart("type",new StringBody(MoaUtil.getEmpty(getType()), UTF8));
			result.addPart("department",new StringBody(MoaUtil.getEmpty(getDepartment()), UTF8));
		
		} catch (UnsupportedEncodingException e) {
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
	public void setReadtype(String read_type) {
		this.read_type = read_type;
	}
	public String getReadtype() {
		return read_type;
	}
	public void setDid(String did) {
		this.did = did;
	}
	public String getDid() {
		return did;
	}
	public void setType(String type){
		this.type = type;
	}
	public String getType(){
		return type;
	}
	public void setDepartment(String department){
		this.department = department;
	}
	public String getDepartment(){
		return department;
	}
	
	
}
