/*
 * Builds the request for reading memo notes from a customer id, a read type and a note id.
 * toString gives JSON and toMultipartEntity gives a UTF-8 multipart body, each with the keys
 * customer_id, read_type and note_id. Unlike the news and to-do requests, this class defines no
 * constants for read_type, so callers pass the string directly.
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

public class MemoGetReqData extends ReqData {

	private static final Charset UTF8 = Charset.forName("UTF-8");
	private String customer_id;
	private String read_type;	//取得类型：new、up、down
	private String note_id;	//请求取下拉（down）、刷新（up）时所需的ID

	@Override
	public String toString() {
		// The JSON key order follows HashMap iteration, not the order of the put calls.
		Map<String, String> jsonMap = new HashMap<String, String>();
		jsonMap.put("customer_id", MoaUtil.getEmpty(getCustomer_id()));
		jsonMap.put("read_type", MoaUtil.getEmpty(getRead_type()));
		jsonMap.put("note_id", MoaUtil.getEmpty(getNote_id()));
		JSONObject jsonItem = new JSONObject(jsonMap);
		return jsonItem.toString();
	}

	@Override
	public List<NameValuePair> toNamePairs() {
		return null;
	}
	
	public MultipartEntity toMultipartEntity() {
	    MultipartEntity result = new MultipartEntity();
	    // If a StringBody constructor threw, the parts already added stay, the remaining ones are
	    // skipped, and the entity is still returned.
	    try {
	    	result.addPart("customer_id", new StringBody(MoaUtil.getEmpty(getCustomer_id()), UTF8));
	    	result.addPart("read_type", new StringBody(MoaUtil.getEmpty(getRead_type()), UTF8));
			result.addPart("note_id", new StringBody(MoaUtil.getEmpty(getNote_id()), UTF8));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	    return result;
	}

	public void setCustomer_id(String customer_id) {
		this.customer_id = customer_id;
	}

	public String getCustomer_id() {
		return this.customer_id;
	}

	public void setRead_type(String read_type) {
		this.read_type = read_type;
	}

	public String getRead_type() {
		return this.read_type;
	}

	public void setNote_id(String note_id) {
		this.note_id = note_id;
	}

	public String getNote_id() {
		return this.note_id;
	}
}
