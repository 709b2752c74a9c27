/*
 * Gathers the filter and paging parameters for an approval-list request: customer id, type, atype,
 * page number and count. toString renders them as JSON and toMultipartEntity as a UTF-8 multipart
 * form, with the same five keys in both. Every value, including the page number and count, is a
 * string passed through MoaUtil.getEmpty before it is written. toNamePairs yields no list for this
 * request.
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

public class ApproveListReqData extends ReqData {
	private String customer_id;
	private String type;// 审批类型（leave：请假或money：报销）
	private String atype;// 审批状态（1=>全部，2=>未审批，3=>已同意，4=>已拒绝）
	/**
	 * Page and count are stored and sent as strings, so the caller converts numbers, e.g.
	 * setaPage(String.valueOf(2)).
	 */
	private String aPage;// 页号
	private String count;// 请求的条数

	public String getCustomer_id() {
		return customer_id;
	}

	public void setCustomer_id(String customer_id) {
		this.customer_id = customer_id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAtype() {
		return atype;
	}

	public void setAtype(String atype) {
		this.atype = atype;
	}

	public String getaPage() {
		return aPage;
	}

	public void setaPage(String aPage) {
		this.aPage = aPage;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	/**
	 * One shared UTF-8 charset for every StringBody in toMultipartEntity, so non-ASCII values such
	 * as Chinese text are encoded as UTF-8 bytes.
	 */
	private static final Charset UTF8 = Charset.forName("UTF-8");

	/**
	 * Exposes the same Charset instance that is used for the form parts.
	 */
	public static Charset getUtf8() {
		return UTF8;
	}

	/**
	 * The JSON key for the page is aPage, matching the form part name in toMultipartEntity; key
	 * order follows HashMap iteration, not insertion.
	 */
	@Override
	public String toString() {
		Map<String, String> jsonMap = new HashMap<String, String>();
		jsonMap.put("customer_id", MoaUtil.getEmpty(getCustomer_id()));
		jsonMap.put("type", MoaUtil.getEmpty(getType()));
		jsonMap.put("atype", MoaUtil.getEmpty(getAtype()));
		jsonMap.put("aPage", MoaUtil.getEmpty(getaPage()));
		jsonMap.put("count", MoaUtil.getEmpty(getCount()));
		JSONObject jsonV = new JSONObject(jsonMap);
		return jsonV.toString();
	}

	/**
	 * Returns null instead of a list, so callers must check for null before iterating.
	 */
	@Override
	public List<NameValuePair> toNamePairs() {
		return null;
	}

	/**
	 * If a StringBody throws UnsupportedEncodingException, the trace is printed and the entity is
	 * returned with only the parts added before it.
	 */
	public MultipartEntity toMultipartEntity() {
		MultipartEntity result = new MultipartEntity();
		try {
			result.addPart("customer_id", new StringBody(MoaUtil.getEmpty(getCustomer_id()), UTF8));
			result.addPart("type", new StringBody(MoaUtil.getEmpty(getType()), UTF8));
			result.addPart("atype", new StringBody(MoaUtil.getEmpty(getAtype()), UTF8));
			result.addPart("aPage", new StringBody(MoaUtil.getEmpty(getaPage()), UTF8));
			result.addPart("count", new StringBody(MoaUtil.getEmpty(getCount()), UTF8));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}

}
