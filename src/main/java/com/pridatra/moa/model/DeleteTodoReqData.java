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

public class DeleteTodoReqData extends ReqData {
	private static final Charset UTF8 = Charset.forName("UTF-8");
	
    @Override
    public List<NameValuePair> toNamePairs() {
        return null;
    }

    public MultipartEntity toMultipartEntity() {
        MultipartEntity result = new MultipartEntity();
        // An UnsupportedEncodingException from StringBody is printed and swallowed, and the entity
        // is still returned, possibly with fewer than two parts.
        try {
            result.addPart("customer_id", new StringBody(MoaUtil.getEmpty(getCustomer_id()), UTF8));
            result.addPart("todo_id", new StringBody(MoaUtil.getEmpty(getTodo_id()), UTF8));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    private String customer_id;
    private String todo_id;
    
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

    public String toString() {
        Map<String, String> jsonMap = new HashMap<String, String>();
        jsonMap.put("customer_id", MoaUtil.getEmpty(getCustomer_id()));
        jsonMap.put("todo_id", MoaUtil.getEmpty(getTodo_id()));
        // Key order in the JSON is not fixed, because both the HashMap and the JSONObject are
        // unordered.
        JSONObject json = new JSONObject(jsonMap);
        return json.toString();
    }
}
