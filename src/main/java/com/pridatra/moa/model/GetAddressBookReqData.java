/*
 * Holds a customer id and a member value for an address book request and writes them as two UTF-8
 * text parts of a multipart body. toNamePairs returns null. toString gives the same two keys as
 * JSON.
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

public class GetAddressBookReqData extends ReqData {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    
    @Override
    public List<NameValuePair> toNamePairs() {
        return null;
    }

    public MultipartEntity toMultipartEntity() {
        MultipartEntity result = new MultipartEntity();
        // Parts go customer_id, then member; an UnsupportedEncodingException prints its trace and
        // the entity is returned with whatever parts were already added.
        try {
            result.addPart("customer_id", new StringBody(MoaUtil.getEmpty(getCustomer_id()), UTF8));
            result.addPart("member", new StringBody(MoaUtil.getEmpty(getMember()), UTF8));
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

	/**
	 * These fields are declared after the accessors that use them, which Java allows for fields.
	 */
	private String member;
	private String customer_id;
	
	public String getMember() {
		return member;
	}

	public void setMember(String member) {
		this.member = member;
	}
	
	public String toString() {
		Map<String, String> jsonMap = new HashMap<String, String>();
        jsonMap.put("customer_id", MoaUtil.getEmpty(getCustomer_id()));
        jsonMap.put("member", MoaUtil.getEmpty(getMember()));
        // Key order in the output is not fixed, because the map is a HashMap.
        JSONObject json = new JSONObject(jsonMap);
        return json.toString();
	}
}
