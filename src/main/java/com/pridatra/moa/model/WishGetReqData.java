/*
 * Builds a request that carries the inherited ticket as pass_string together with read_type and
 * file_id. toString gives this as JSON, and toMultipartEntity gives it as a multipart body of
 * three UTF-8 text parts. toNamePairs returns null, so callers must use one of the other two
 * forms.
 */
package com.pridatra.moa.model;

import android.util.Log;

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

public class WishGetReqData extends ReqData {
	private static final Charset UTF8 = Charset.forName("UTF-8");
	
	private String read_type;			// 新任务/旧任务/用户的反馈
	private String file_id;				// 当用户发给服务器的是和用户反馈时，需要用户反馈的是哪个任务ID的内容


	public String toString() {
		Map<String,String> jsonMap = new HashMap<String,String>();
		jsonMap.put("pass_string", MoaUtil.getEmpty(this.getTicket()));
		jsonMap.put("read_type", MoaUtil.getEmpty(this.getReadType()));
		// file_id is written even when empty. The class never ties its presence to the value of
		// read_type.
		jsonMap.put("file_id", MoaUtil.getEmpty(this.getFileId()));
		
		JSONObject json = new JSONObject(jsonMap);
		return json.toString();
	}
	
	public List<NameValuePair> toNamePairs() {
		return null;
	}
	
	public MultipartEntity toMultipartEntity() {
		MultipartEntity result = new MultipartEntity();
		try {
			// Logs only whether the ticket is empty, never its value.
			Log.d("WishGetReqData", "this.getTicket() is empty = " + MoaUtil.isEmpty(this.getTicket()));
			result.addPart("pass_string", new StringBody(MoaUtil.getEmpty(this.getTicket()),UTF8));
			result.addPart("read_type", new StringBody(MoaUtil.getEmpty(this.getReadType()),UTF8));
			result.addPart("file_id", new StringBody(MoaUtil.getEmpty(this.getFileId()),UTF8));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}

	public void setReadType(String read_type) {
		this.read_type = read_type;
	}

	public String getReadType() {
		return read_type;
	}

	public void setFileId(String file_id) {
		this.file_id = file_id;
	}

	public String getFileId() {
		return file_id;
	}
	
}
