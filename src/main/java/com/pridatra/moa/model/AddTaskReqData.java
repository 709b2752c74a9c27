/*
 * Holds a task's ten fields as strings and serializes them as JSON text through toString or as
 * UTF-8 multipart text parts through toMultipartEntity. Both forms send every field under the same
 * keys, each value passed through MoaUtil.getEmpty; the multipart parts follow the declaration
 * order of the fields. Values such as end_time, level, status and work_rate are stored and sent
 * exactly as given, with no parsing or range check here.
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

public class AddTaskReqData extends ReqData {

	private static final Charset UTF8 = Charset.forName("UTF-8");
	private String customer_id;
	private String cat_id;
	private String send_to;
	private String title;
	private String desc;
	private String end_time;
	private String level;
	private String status;
	private String work_rate;
	private String wid;

	/**
	 * Key order in the JSON text follows the HashMap, not the order of the puts below.
	 */
	@Override
	public String toString() {
		Map<String, String> jsonMap = new HashMap<String, String>();
		jsonMap.put("customer_id", MoaUtil.getEmpty(getCustomer_id()));
		jsonMap.put("cat_id", MoaUtil.getEmpty(getCat_id()));
		jsonMap.put("send_to", MoaUtil.getEmpty(getSend_to()));
		jsonMap.put("title", MoaUtil.getEmpty(getTitle()));
		jsonMap.put("desc", MoaUtil.getEmpty(getDesc()));
		jsonMap.put("end_time", MoaUtil.getEmpty(getEnd_time()));
		jsonMap.put("level", MoaUtil.getEmpty(getLevel()));
		jsonMap.put("status", MoaUtil.getEmpty(getStatus()));
		jsonMap.put("work_rate", MoaUtil.getEmpty(getWork_rate()));
		jsonMap.put("wid", MoaUtil.getEmpty(getWid()));
		return new JSONObject(jsonMap).toString();
	}

	/**
	 * Returns null instead of name/value pairs, so only toString and toMultipartEntity carry this
	 * request's fields.
	 */
	@Override
	public List<NameValuePair> toNamePairs() {
		return null;
	}

	public MultipartEntity toMultipartEntity() {
		MultipartEntity result = new MultipartEntity();
		// StringBody's constructor declares UnsupportedEncodingException. If one were thrown, the
		// stack trace is printed and the entity is returned holding only the parts added before
		// it.
		try {
			result.addPart("customer_id",
					new StringBody(MoaUtil.getEmpty(getCustomer_id()), UTF8));
			result.addPart("cat_id",
					new StringBody(MoaUtil.getEmpty(getCat_id()), UTF8));
			result.addPart("send_to",
					new StringBody(MoaUtil.getEmpty(getSend_to()), UTF8));
			result.addPart("title",
					new StringBody(MoaUtil.getEmpty(getTitle()), UTF8));
			result.addPart("desc",
					new StringBody(MoaUtil.getEmpty(getDesc()), UTF8));
			result.addPart("end_time",
					new StringBody(MoaUtil.getEmpty(getEnd_time()), UTF8));
			result.addPart("level",
					new StringBody(MoaUtil.getEmpty(getLevel()), UTF8));
			result.addPart("status",
					new StringBody(MoaUtil.getEmpty(getStatus()), UTF8));
			result.addPart("work_rate",
					new StringBody(MoaUtil.getEmpty(getWork_rate()), UTF8));
			// The wid part is added on every request, empty or not. This differs from did in
			// AddDailyWorkReqData, which is left out when empty.
			result.addPart("wid",
					new StringBody(MoaUtil.getEmpty(getWid()), UTF8));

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

	public void setCat_id(String cat_id) {
		this.cat_id = cat_id;
	}

	public String getCat_id() {
		return cat_id;
	}

	public String getSend_to() {
		return send_to;
	}

	public void setSend_to(String send_to) {
		this.send_to = send_to;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getDesc() {
		return desc;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getLevel() {
		return level;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus() {
		return status;
	}

	public void setWork_rate(String work_rate) {
		this.work_rate = work_rate;
	}

	public String getWork_rate() {
		return work_rate;
	}

	public void setWid(String wid) {
		this.wid = wid;
	}

	public String getWid() {
		return wid;
	}

}
