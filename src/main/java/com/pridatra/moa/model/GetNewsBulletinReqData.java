/*
 * Holds three string parameters for a news or bulletin list request and renders them as JSON text
 * or as a UTF-8 multipart form, each always containing customer_id, read_type and news_id. The
 * setters must be called before rendering, because both forms read the current values through the
 * getters. toNamePairs yields null, so only these two forms carry data.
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

public class GetNewsBulletinReqData extends ReqData{
	private String customer_id;	
	private String read_type;
	private String news_id;
	
	/**
	 * Strings offered for a news or bulletin type; no field in this class holds a type, so these
	 * values are never sent by this class.
	 */
	public final static String GET_NEWSBULLETIN_TYPE_NEWS = "news";  
	public final static String GET_NEWSBULLETIN_TYPE_BULLETIN = "bulletin"; 
	
	/**
	 * Strings offered for read_type; read_type is sent as set, without being checked against them.
	 */
	public final static String GET_NEWSBULLETIN_LIST_DATA_UP = "up";  
	public final static String GET_NEWSBULLETIN_LIST_DATA_DOWN = "down";  
	public final static String GET_NEWSBULLETIN_LIST_DATA_NEW = "new";    
	  
	private static final Charset UTF8 = Charset.forName("UTF-8");
	
	@Override
	public List<NameValuePair> toNamePairs() {
		// Returns null rather than an empty list, so callers must check before iterating.
		return null;
	}
	
	@Override
	public String toString() {
		Map<String, String> jsonMap = new HashMap<String, String>();
		jsonMap.put("customer_id", MoaUtil.getEmpty(getCustomer_id()));
		jsonMap.put("read_type", MoaUtil.getEmpty(getRead_type()));
		jsonMap.put("news_id", MoaUtil.getEmpty(getNews_id()));
		JSONObject jsonb = new org.json.JSONObject(jsonMap);
		return jsonb.toString();
	}
	
	public MultipartEntity toMultipartEntity(){
		MultipartEntity result = new MultipartEntity();
		try {
			// Parts are added with no null checks, in this order; if a StringBody throws, later
			// parts are left out and the partly filled entity is returned.
			result.addPart("customer_id",new StringBody(MoaUtil.getEmpty(getCustomer_id()), UTF8));
			result.addPart("read_type",new StringBody(MoaUtil.getEmpty(getRead_type()), UTF8));
			result.addPart("news_id",new StringBody(MoaUtil.getEmpty(getNews_id()), UTF8));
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
	public String getRead_type() {
		return read_type;
	}
	public void setRead_type(String read_type) {
		this.read_type = read_type;
	}
	public String getNews_id() {
		return news_id;
	}
	public void setNews_id(String news_id) {
		this.news_id = news_id;
	}
	

}
