/*
 * Carries a list request made of five string fields and renders it either as JSON text or as a
 * UTF-8 multipart form. Callers set the fields first, and both renderers read them through the
 * getters. toString always emits all five keys, whereas the multipart form leaves out each field
 * that is still null, so the two forms can differ for the same object.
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

public class GetBlogListReqData2 extends ReqData{
	private String customer_id;
	private String type;
	private String count;
	private String aPage;
	private String aKeyword;
	
	private static final Charset UTF8 = Charset.forName("UTF-8");
	@Override
	public List<NameValuePair> toNamePairs() {
		// The result is null, not an empty list, so callers get no name-value pairs and must check
		// before iterating.
		return null;
	}
	public String toString() {
		// The JSON always holds five keys; their order comes from the HashMap, not from the order
		// of the puts.
		Map<String, String> jsonMap = new HashMap<String, String>();
		jsonMap.put("customer_id", MoaUtil.getEmpty(getCustomer_id()));
		jsonMap.put("type", MoaUtil.getEmpty(getType()));
		jsonMap.put("aPage", MoaUtil.getEmpty(getaPage()));
		jsonMap.put("aKeyword", MoaUtil.getEmpty(getaKeyword()));
		jsonMap.put("count", MoaUtil.getEmpty(getCount()));
		JSONObject jsonb = new org.json.JSONObject(jsonMap);
		return jsonb.toString();
	}
	
	public MultipartEntity toMultipartEntity(){
		MultipartEntity result = new MultipartEntity();

		try {
			// Each field is tested on its own, so a null field adds no part; parts go in the order
			// customer_id, aPage, aKeyword, type, count.
			if (getCustomer_id() != null) {
				result.addPart("customer_id",new StringBody(MoaUtil.getEmpty(getCustomer_id()), UTF8));
			}
			if (getaPage() != null) {
				result.addPart("aPage",new StringBody(MoaUtil.getEmpty(getaPage()), UTF8));
			}
			if (getaKeyword() != null) {
				result.addPart("aKeyword",new StringBody(MoaUtil.getEmpty(getaKeyword()), UTF8));
			}	
			if (getType() != null) {
				result.addPart("type",new StringBody(MoaUtil.getEmpty(getType()), UTF8));
			}
			if (getCount() != null) {
				result.addPart("count",new StringBody(MoaUtil.getEmpty(getCount()), UTF8));
			}

		} catch (UnsupportedEncodingException e) {
			// On failure the parts already added remain and the partly built entity is returned.
			e.printStackTrace();
		}
		return result;
	}
	public String getaPage() {
		return aPage;
	}
	public void setaPage(String aPage) {
		this.aPage = aPage;
	}
	public String getaKeyword() {
		return aKeyword;
	}
	public void setaKeyword(String aKeyword) {
		this.aKeyword = aKeyword;
	}
	public void setCustomer_id(String customer_id) {
		this.customer_id = customer_id;
	}
	public String getCustomer_id() {
		return customer_id;
	}
	public void setType(String type){
		this.type = type;
	}
	public String getType(){
		return type;
	}
	public void setCount(String count){
		this.count = count;
	}
	public String getCount(){
		return count;
	}
}
