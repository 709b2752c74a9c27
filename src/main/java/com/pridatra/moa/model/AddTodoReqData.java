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

public class AddTodoReqData extends ReqData {

	private static final Charset UTF8 = Charset.forName("UTF-8");
	private String customer_id;
	private String todo_id;
	private String title;
	private String desc;
	private String end_time;

	/**
	 * Key order in the JSON text follows the HashMap, not the order of the puts below.
	 */
	@Override
	public String toString() {
		Map<String, String> jsonMap = new HashMap<String, String>();
		jsonMap.put("customer_id", MoaUtil.getEmpty(getCustomer_id()));
		jsonMap.put("todo_id", MoaUtil.getEmpty(getTodo_id()));	
		jsonMap.put("title", MoaUtil.getEmpty(getTitle()));
		jsonMap.put("desc", MoaUtil.getEmpty(getDesc()));
		jsonMap.put("end_time", MoaUtil.getEmpty(getEnd_time()));		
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
			result.addPart("todo_id",
					new StringBody(MoaUtil.getEmpty(getTodo_id()), UTF8));
			result.addPart("title",
					new StringBody(MoaUtil.getEmpty(getTitle()), UTF8));	
			result.addPart("desc",
					new StringBody(MoaUtil.getEmpty(getDesc()), UTF8));
			result.addPart("end_time",
					new StringBody(MoaUtil.getEmpty(getEnd_time()), UTF8));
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

	public void setTodo_id(String todo_id) {
		this.todo_id = todo_id;
	}

	public String getTodo_id() {
		return todo_id;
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

}
