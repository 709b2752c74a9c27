/*
 * Builds a request that sends text, an image-size string and a file to the customer named by
 * customer_id, together with the ticket inherited from ReqData. toMultipartEntity builds the
 * upload body: the file at push_wishing_file goes in as a file part and the other values as UTF-8
 * text parts. toString gives the same five keys as JSON, with the file path as plain text.
 */
package com.pridatra.moa.model;

import android.util.Log;

import com.pridatra.moa.util.MoaUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;

public class WishDeliverReqData extends ReqData {
	/**
	 * Every text part names this charset explicitly, so non-ASCII text such as Chinese
	 * wishing_text is encoded as UTF-8.
	 */
	private static final Charset UTF8 = Charset.forName("UTF-8");
	
	private String image_widthheight;	// 图片的宽高信息
	private String wishing_text;		// 任务文本内容
	private String push_wishing_file;	// 任务文件
	private String customer_id;			// 接收者的id
	
	
	public String toString() {
		Map<String,String> jsonMap = new HashMap<String,String>();
		jsonMap.put("pass_string", MoaUtil.getEmpty(this.getTicket()));
		jsonMap.put("push_wishing_file", MoaUtil.getEmpty(this.getPushWish_file()));
		jsonMap.put("customer_id", MoaUtil.getEmpty(this.getCustomer_id()));
		jsonMap.put("wishing_text", MoaUtil.getEmpty(this.getWishing_text()));
		jsonMap.put("image_widthheight", MoaUtil.getEmpty(this.getImage_widthheight()));
		
		JSONObject json = new JSONObject(jsonMap);
		return json.toString();
	}
	
	public List<NameValuePair> toNamePairs() {
		// Returns null, not an empty list, so a caller must check the result before iterating it.
		return null;
	}
	
	public MultipartEntity toMultipartEntity() {
		MultipartEntity result = new MultipartEntity();
		try {
			// Logs only whether the ticket is empty, never the ticket value itself.
			Log.d("WishDeliverReqData", "this.getTicket() is empty = " + MoaUtil.isEmpty(this.getTicket()));
			result.addPart("pass_string", new StringBody(MoaUtil.getEmpty(this.getTicket()),UTF8));
			// FileBody only wraps the File; the file is opened when the entity is written. A path
			// that does not exist therefore fails when the request is sent, not here.
			result.addPart("push_wishing_file", new FileBody(new File(MoaUtil.getEmpty(this.getPushWish_file()))));
			result.addPart("customer_id", new StringBody(MoaUtil.getEmpty(this.getCustomer_id()),UTF8));
			result.addPart("wishing_text", new StringBody(MoaUtil.getEmpty(this.getWishing_text()),UTF8));
			result.addPart("image_widthheight", new StringBody(MoaUtil.getEmpty(this.getImage_widthheight()),UTF8));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}

	public void setImage_widthheight(String image_widthheight) {
		this.image_widthheight = image_widthheight;
	}

	public String getImage_widthheight() {
		return image_widthheight;
	}

	public void setWishing_text(String wishing_text) {
		this.wishing_text = wishing_text;
	}

	public String getWishing_text() {
		return wishing_text;
	}

	public void setPushWish_file(String push_wishing_file) {
		this.push_wishing_file = push_wishing_file;
	}

	public String getPushWish_file() {
		return push_wishing_file;
	}

	public void setCustomer_id(String customer_id) {
		this.customer_id = customer_id;
	}

	public String getCustomer_id() {
		return customer_id;
	}

	
}
