/*
 * Collects the fields of a bulletin post and renders them in two ways: toString gives a JSON
 * object, and toMultipartEntity gives a multipart form. The multipart form may also carry a file
 * upload. have_img decides whether the file named by push_file is attached, so it must be set
 * before toMultipartEntity is called. toNamePairs returns null, so callers must use one of the
 * other two forms.
 */
package com.pridatra.moa.model;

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

public class UpdataNewsBulletinReqData extends ReqData {
	private String customer_id; 
	private String title;
	private String content;
	private String tname;
	private String nid;
	/**
	 * The default "0" equals DELIVER_HASNO, so a new instance attaches no file until have_img is
	 * set to "1".
	 */
	private String have_img = "0";
	private String push_file;
	
	public static final String DELIVER_HAS = "1";// 有附件
	public static final String DELIVER_HASNO = "0";// 无附件

	/**
	 * Every text part is encoded as UTF-8, so non-ASCII titles and content reach the server intact
	 * instead of in the platform default charset.
	 */
	private final static Charset UTF8 = Charset.forName("UTF-8");

	/**
	 * Every key is always present, and each value is passed through MoaUtil.getEmpty first.
	 * push_file appears here as a plain path string and have_img is not included. The map is a
	 * HashMap, so key order in the JSON is not fixed.
	 */
	public String toString() {
		Map<String, String> jsonMap = new HashMap<String, String>();
		jsonMap.put("customer_id", MoaUtil.getEmpty(getCustomer_id())); 
		jsonMap.put("title", MoaUtil.getEmpty(getTitle())); 
		jsonMap.put("content", MoaUtil.getEmpty(getContent())); 
		jsonMap.put("tname", MoaUtil.getEmpty(getTname())); 
		jsonMap.put("nid", MoaUtil.getEmpty(getNid())); 
		jsonMap.put("push_file", MoaUtil.getEmpty(getPush_file()));
		
		return new JSONObject(jsonMap).toString();
	}

	@Override
	public List<NameValuePair> toNamePairs() {
		return null;
	}

	public MultipartEntity toMultipartEntity() {
		MultipartEntity result = new MultipartEntity();
		try {
			result.addPart("customer_id", new StringBody(MoaUtil.getEmpty(getCustomer_id()), UTF8));
			result.addPart("title", new StringBody(MoaUtil.getEmpty(getTitle()), UTF8));
			result.addPart("content", new StringBody(MoaUtil.getEmpty(getContent()), UTF8));
			result.addPart("tname", new StringBody(MoaUtil.getEmpty(getTname()), UTF8));
			result.addPart("nid", new StringBody(MoaUtil.getEmpty(getNid()), UTF8));

			// have_img must not be null, or this equals call throws a NullPointerException. Only
			// the exact string "1" attaches the file. Any other value, such as "0" or "true",
			// skips it.
			if (getHave_img().equals(DELIVER_HAS)) {
				// The path in push_file must name a readable file by the time the entity is
				// written out, because FileBody reads from disk then rather than here.
				result.addPart("push_file", new FileBody(new File(MoaUtil.getEmpty(getPush_file())))); 
			}

			// have_img is sent whether or not a file was attached, so the server always learns
			// which case applies.
			result.addPart("have_img", new StringBody(MoaUtil.getEmpty(getHave_img()), UTF8)); 

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}

	public String getCustomer_id() {
		return customer_id;
	}

	public void setCustomer_id(String customer_id) {
		this.customer_id = customer_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTname() {
		return tname;
	}

	public void setTname(String tname) {
		this.tname = tname;
	}

	public String getNid() {
		return nid;
	}

	public void setNid(String nid) {
		this.nid = nid;
	}

	public String getHave_img() {
		return have_img;
	}

	public void setHave_img(String have_img) {
		this.have_img = have_img;
	}

	public String getPush_file() {
		return push_file;
	}

	public void setPush_file(String push_file) {
		this.push_file = push_file;
	}
	
	
}
