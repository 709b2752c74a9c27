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

public class GetTodoReqData extends ReqData {

	/**
	 * The three read_type values for setReadtype; the serializers send any string that was set,
	 * unchecked.
	 */
	public static final String GET_TODO_LIST_DATA_NEW = "new";
	public static final String GET_TODO_LIST_DATA_UP = "up";	//上来时
	public static final String GET_TODO_LIST_DATA_DOWN = "down";	//下滑 

	private static final Charset UTF8 = Charset.forName("UTF-8");
	private String customer_id;
	private String read_type;	//取得类型：new、up、down
	private String todo_id;	//请求取下拉（down）、刷新（up）时所需的ID

	@Override
	public String toString() {
		// Keys come out in HashMap order, not in the order they are put here.
		Map<String, String> jsonMap = new HashMap<String, String>();
		jsonMap.put("customer_id", MoaUtil.getEmpty(getCustomer_id()));
		jsonMap.put("read_type", MoaUtil.getEmpty(getReadtype()));
		jsonMap.put("todo_id", MoaUtil.getEmpty(getTodo_id()));
		JSONObject jsonItem = new JSONObject(jsonMap);
		return jsonItem.toString();
	}

	@Override
	public List<NameValuePair> toNamePairs() {
		return null;
	}
	
	public MultipartEntity toMultipartEntity() {
	    MultipartEntity result = new MultipartEntity();
	    // If a StringBody constructor threw, the earlier parts remain, the later ones are dropped,
	    // and the entity is returned anyway.
	    try {
	    	result.addPart("customer_id", new StringBody(MoaUtil.getEmpty(getCustomer_id()), UTF8));
	    	result.addPart("read_type", new StringBody(MoaUtil.getEmpty(getReadtype()), UTF8));
			result.addPart("todo_id", new StringBody(MoaUtil.getEmpty(getTodo_id()), UTF8));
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
		return this.read_type;
	}

	public void setTodo_id(String todo_id) {
		this.todo_id = todo_id;
	}

	public String getTodo_id() {
		return this.todo_id;
	}
}
