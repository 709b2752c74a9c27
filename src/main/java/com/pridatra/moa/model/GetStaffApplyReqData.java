/*
 * Builds a paged staff-apply list request from a customer id, a read type and a member value.
 * toString and toMultipartEntity both serialize the three fields. The multipart body names the
 * member part bm_id while the JSON names it member, so renaming it on one side does not carry to
 * the other.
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

public class GetStaffApplyReqData extends ReqData {

	/**
	 * Candidate values for setReadtype; nothing here checks that read_type is one of them.
	 */
	public static final String GET_STAFF_LIST_DATA_NEW = "new";
	public static final String GET_STAFF_LIST_DATA_UP = "up";	//上来り
	public static final String GET_STAFF_LIST_DATA_DOWN = "down";	//下滑

	private static final Charset UTF8 = Charset.forName("UTF-8");
	private String customer_id;
	private String read_type;	//取得类型：new、up、down
	private String member;	//请求取下拉（down）、刷新（up）时所需的ID

	@Override
	public String toString() {
		// Keys come out in HashMap iteration order, not in the order put here.
		Map<String, String> jsonMap = new HashMap<String, String>();
		jsonMap.put("customer_id", MoaUtil.getEmpty(getCustomer_id()));
		jsonMap.put("read_type", MoaUtil.getEmpty(getReadtype()));
		jsonMap.put("member", MoaUtil.getEmpty(getMember()));
		JSONObject jsonItem = new JSONObject(jsonMap);
		return jsonItem.toString();
	}

	@Override
	public List<NameValuePair> toNamePairs() {
		return null;
	}
	
	public MultipartEntity toMultipartEntity() {
	    MultipartEntity result = new MultipartEntity();
	    // If a StringBody constructor threw, the parts added before it remain, the rest are
	    // skipped, and the partly filled entity is returned anyway.
	    try {
	    	result.addPart("customer_id", new StringBody(MoaUtil.getEmpty(getCustomer_id()), UTF8));
	    	result.addPart("read_type", new StringBody(MoaUtil.getEmpty(getReadtype()), UTF8));
			result.addPart("bm_id", new StringBody(MoaUtil.getEmpty(getMember()), UTF8));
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

	public void setReadtype(String read_type) {
		this.read_type = read_type;
	}

	public String getReadtype() {
		return read_type;
	}

	public void setMember(String member) {
		this.member = member;
	}

	public String getMember() {
		return this.member;
	}
}
