/*
 * Builds a two-field request, customer_id and app, as JSON text or as a UTF-8 multipart form, each
 * always carrying both keys. The values are read through the getters when a form is built, so the
 * setters must be called first.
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

public class GetMyPermissionReqData extends ReqData{
	private String customer_id;
	private String app;
	
	private static final Charset UTF8 = Charset.forName("UTF-8");
	@Override
	public List<NameValuePair> toNamePairs() {
		// Gives no name-value pairs: the result is null, not an empty list.
		return null;
	}
	
	public String toString() {
		Map<String, String> jsonMap = new HashMap<String, String>();
		jsonMap.put("customer_id", MoaUtil.getEmpty(getCustomer_id()));
		jsonMap.put("app", MoaUtil.getEmpty(getApp()));
		JSONObject jsonb = new org.json.JSONObject(jsonMap);
		return jsonb.toString();
	}
	
	public MultipartEntity toMultipartEntity(){
		MultipartEntity result = new MultipartEntity();

		try {
			// Both parts are always added; if the first StringBody throws, the app part is skipped
			// and the entity is returned with fewer parts.
			result.addPart("customer_id", new StringBody(MoaUtil.getEmpty(getCustomer_id()), UTF8));
			result.addPart("app",new StringBody(MoaUtil.getEmpty(getApp()), UTF8));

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
	public String getApp() {
		return app;
	}
	public void setApp(String app) {
		this.app = app;
	}

}
