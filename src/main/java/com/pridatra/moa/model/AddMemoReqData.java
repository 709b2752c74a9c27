/*
 * Holds a memo's fields and serializes them as JSON text through toString or as a multipart form
 * through toMultipartEntity. Text fields become UTF-8 parts after passing through
 * MoaUtil.getEmpty. The push_file field is treated as a local path: the multipart form sends it as
 * a file part only when it is set, while the JSON form carries the path string itself. The
 * have_img, have_sound and have_video flags are sent as plain strings, and nothing here checks
 * them against the file.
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

public class AddMemoReqData extends ReqData {

	private static final Charset UTF8 = Charset.forName("UTF-8");
	private String customer_id;
	private String note_id;
	private String desc;
	private String push_file;
	private String have_img;
	private String have_sound;
	private String have_video;

	@Override
	public String toString() {
		Map<String, String> jsonMap = new HashMap<String, String>();
		jsonMap.put("customer_id", MoaUtil.getEmpty(getCustomer_id()));
		jsonMap.put("note_id", MoaUtil.getEmpty(getNote_id()));
		jsonMap.put("desc", MoaUtil.getEmpty(getDesc()));
		// The JSON holds the path text, not the file contents; only toMultipartEntity attaches the
		// file itself.
		jsonMap.put("push_file", MoaUtil.getEmpty(getPush_file()));
		jsonMap.put("have_img", MoaUtil.getEmpty(getHave_img()));
		jsonMap.put("have_sound", MoaUtil.getEmpty(getHave_sound()));
		jsonMap.put("have_video", MoaUtil.getEmpty(getHave_video()));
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

			result.addPart("note_id",
					new StringBody(MoaUtil.getEmpty(getNote_id()), UTF8));

			result.addPart("desc",
					new StringBody(MoaUtil.getEmpty(getDesc()), UTF8));
			// The null check comes first so equals is never called on null. With null or "", no
			// push_file part is added at all. Otherwise FileBody wraps a File built from the path,
			// and the file's bytes are read when the entity is written out, not here.
			if (getPush_file() != null && !getPush_file().equals("")) {
				result.addPart("push_file", new FileBody(new File(MoaUtil.getEmpty(getPush_file()))));
			}
			result.addPart("have_img",
					new StringBody(MoaUtil.getEmpty(getHave_img()), UTF8));

			result.addPart("have_sound",
					new StringBody(MoaUtil.getEmpty(getHave_sound()), UTF8));

			result.addPart("have_video",
					new StringBody(MoaUtil.getEmpty(getHave_video()), UTF8));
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

	public void setNote_id(String note_id) {
		this.note_id = note_id;
	}

	public String getNote_id() {
		return note_id;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getDesc() {
		return desc;
	}

	public void setPush_file(String push_file) {
		this.push_file = push_file;
	}

	public String getPush_file() {
		return push_file;
	}

	public void setHave_img(String have_img) {
		this.have_img = have_img;
	}

	public String getHave_img() {
		return have_img;
	}

	public void setHave_sound(String have_sound) {
		this.have_sound = have_sound;
	}

	public String getHave_sound() {
		return have_sound;
	}

	public void setHave_video(String have_video) {
		this.have_video = have_video;
	}

	public String getHave_video() {
		return have_video;
	}

}
