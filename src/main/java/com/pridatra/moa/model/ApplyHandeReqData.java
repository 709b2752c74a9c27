/*
 * Packages a customer id, a member and a status code into two request formats. toString builds a
 * JSON object and toMultipartEntity builds a UTF-8 multipart form, both with the keys customer_id,
 * member and status. Each value passes through MoaUtil.getEmpty before it is written. Both outputs
 * read the current field values, so fill the fields through the setters first.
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

/**
 * 同意或者拒绝添加好友
 */
public class ApplyHandeReqData extends ReqData {
	/**
	 * Ready-made codes for setStatus that match the 0 and 1 meanings noted on the status field;
	 * setStatus itself accepts any string.
	 */
	public static final String HANDLE_AGGREE = "1";// 同意
	public static final String HANDLE_REJECT = "0";// 拒绝
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private String customer_id;
	private String member;
	private String status;// 0：拒绝 1:同意

	@Override
	public String toString() {
		// Key order in the resulting JSON follows HashMap iteration, not the order of the put
		// calls, so readers must look values up by key.
		Map<String, String> jsonMap = new HashMap<String, String>();
		jsonMap.put("customer_id", MoaUtil.getEmpty(getCustomer_id()));
		jsonMap.put("member", MoaUtil.getEmpty(getMember()));
		jsonMap.put("status", MoaUtil.getEmpty(getStatus()));
		JSONObject jsonV = new JSONObject(jsonMap);
		return jsonV.toString();
	}

	@Override
	public List<NameValuePair> toNamePairs() {
		// No name-value list is built for this request: the method returns null, so a caller must
		// check for null before iterating.
		return null;
	}

	/**
	 * If a StringBody constructor throws UnsupportedEncodingException, the trace is printed and
	 * the entity comes back with only the parts added before the failure, e.g. just customer_id if
	 * the member part failed.
	 */
	public MultipartEntity toMultipartEntity() {
		MultipartEntity result = new MultipartEntity();
		try {
			result.addPart("customer_id", new StringBody(MoaUtil.getEmpty(getCustomer_id()), UTF8));
			result.addPart("member", new StringBody(MoaUtil.getEmpty(getMember()), UTF8));
			result.addPart("status", new StringBody(MoaUtil.getEmpty(getStatus()), UTF8));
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

	public String getMember() {
		return member;
	}

	public void setMember(String member) {
		this.member = member;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
