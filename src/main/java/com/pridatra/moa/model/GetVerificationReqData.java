/*
 * Builds a request to get a verification for an email address or a mobile number. It holds a type,
 * the address or number as value, and an integer noCheck. It offers three encodings, all using the
 * keys type, value and nocheck: JSON via toString, name-value pairs via toNamePairs, and a UTF-8
 * multipart body. Only toNamePairs leaves out type or value when MoaUtil.isEmpty reports them
 * empty; the other two always include all three keys.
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

public class GetVerificationReqData extends ReqData {
	
	//认证类型：邮箱，手机号码
	public static final String TYPE_EMAIL = "email";
	public static final String TYPE_PHONE = "mobile";
	
	private String type;
	private String value;
	/**
	 * Defaults to 0, so an unset flag is sent as the text "0"; any int is accepted and turned to
	 * text with String.valueOf.
	 */
	private int noCheck = 0;	//作为 nocheck 参数发送

	private static final Charset UTF8 = Charset.forName("UTF-8");

	@Override
	public String toString() {
		Map<String, String> jsonMap = new HashMap<String, String>();
		jsonMap.put("type", MoaUtil.getEmpty(getType()));
		jsonMap.put("value", MoaUtil.getEmpty(getValue()));
		jsonMap.put("nocheck", String.valueOf(noCheck));
		JSONObject jsonItem = new JSONObject(jsonMap);
		return jsonItem.toString();
	}

	@Override
	public List<NameValuePair> toNamePairs() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// Only this encoding filters. With type "email" and a value that MoaUtil.isEmpty reports
		// as empty, the list holds just type=email and nocheck=0.
		if (!MoaUtil.isEmpty(getType()))
			nameValuePairs.add(new BasicNameValuePair("type", MoaUtil
					.getEmpty(getType())));
		if (!MoaUtil.isEmpty(getValue()))
			nameValuePairs.add(new BasicNameValuePair("value", MoaUtil
					.getEmpty(getValue())));
		// nocheck is added unconditionally, so the returned list always has at least one pair.
		nameValuePairs.add(new BasicNameValuePair("nocheck", String.valueOf(noCheck)));
		return nameValuePairs;
	}
	
	public MultipartEntity toMultipartEntity() {
	    MultipartEntity result = new MultipartEntity();
	    try {
	    	result.addPart("type", new StringBody(MoaUtil.getEmpty(getType()), UTF8));
	    	result.addPart("value", new StringBody(MoaUtil.getEmpty(getValue()), UTF8));
	    	result.addPart("nocheck", new StringBody(String.valueOf(noCheck), UTF8));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	    return result;
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * @return the value
	 */
	public String getValue() {
		return value;
	}

	/**
	 * @param value the value to set
	 */
	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * @return the noCheck
	 */
	public int getNoCheck() {
		return noCheck;
	}

	/**
	 * @param noCheck the noCheck to set
	 */
	public void setNoCheck(int noCheck) {
		this.noCheck = noCheck;
	}
}
