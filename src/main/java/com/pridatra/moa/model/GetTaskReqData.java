/*
 * Carries the parameters for fetching a task list. These are whose tasks to fetch, which side
 * (assigned to the user or published by the user), which status, which page, how many per page and
 * a keyword. toString and toMultipartEntity send the same six names, customer_id, type, atype,
 * aPage, count and aKeyword: the first as JSON, the second as UTF-8 text parts. Every field, page
 * and count included, is a String, so page 2 is set as "2" and no numeric checks happen here.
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
 * 获取任务列表的请求参数
 *
 */

public class GetTaskReqData extends ReqData {
	
	//任务状态:待处理，已解决，已成交
	public static final String ATYPE_PENDING = "1";
	/**
	 * Status codes for setAtype, sent as text, so a pending status goes out as "1", a solved one
	 * as "2" and a closed deal as "3".
	 */
	public static final String ATYPE_COMPLETE = "2";
	public static final String ATYPE_FINISH = "3";

	//要取得的按类型：自己的任务，发布的任务
	public static final String TYPE_MINE = "mine";
	/**
	 * Values for setType; nothing here rejects any other string.
	 */
	public static final String TYPE_PUBLISH = "publish";

	private static final Charset UTF8 = Charset.forName("UTF-8");
	
	private String customer_id;	//用户ID(自己)
	private String type;		//取得的类型 ：mine 发给自己的任务 ，publish 自己发布的任务
	private String atype;		//1 待处理、２已解决、３已成交
	private String aPage;		//页数
	private String count;		//每页数量
	private String aKeyword;	//关键字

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

	public String getaKeyword() {
		return aKeyword;
	}

	public void setaKeyword(String aKeyword) {
		this.aKeyword = aKeyword;
	}

	@Override
	public List<NameValuePair> toNamePairs() {
		return null;
	}

	@Override
	public String toString() {
		// HashMap iteration decides the key order of the JSON text, not the order of these six put
		// calls.
		Map<String, String> jsonMap = new HashMap<String, String>();
		jsonMap.put("customer_id", MoaUtil.getEmpty(getCustomer_id()));
		jsonMap.put("type", MoaUtil.getEmpty(getType()));
		jsonMap.put("atype", MoaUtil.getEmpty(getAtype()));
		jsonMap.put("aPage", MoaUtil.getEmpty(getaPage()));
		jsonMap.put("count", MoaUtil.getEmpty(getCount()));
		jsonMap.put("aKeyword", MoaUtil.getEmpty(getaKeyword()));
		JSONObject jsonItem = new JSONObject(jsonMap);
		return jsonItem.toString();
	}
	
	public MultipartEntity toMultipartEntity() {
	    MultipartEntity result = new MultipartEntity();
	    // A failing StringBody leaves the earlier parts in place and skips the rest, and the
	    // partly filled entity is still returned. For example, a failure on atype would leave only
	    // customer_id and type in the body.
	    try {
	    	result.addPart("customer_id", new StringBody(MoaUtil.getEmpty(getCustomer_id()), UTF8));
	    	result.addPart("type", new StringBody(MoaUtil.getEmpty(getType()), UTF8));
	    	result.addPart("atype", new StringBody(MoaUtil.getEmpty(getAtype()), UTF8));
	    	result.addPart("aPage", new StringBody(MoaUtil.getEmpty(getaPage()), UTF8));
	    	result.addPart("count", new StringBody(MoaUtil.getEmpty(getCount()), UTF8));
	    	result.addPart("aKeyword", new StringBody(MoaUtil.getEmpty(getaKeyword()), UTF8));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	    return result;
	}
	
}
