/*
 * Holds a link's customer_id, title and url as strings and serializes them as JSON text through
 * toString or as three UTF-8 multipart text parts through toMultipartEntity. Each value is passed
 * through MoaUtil.getEmpty first, and all three keys are always present in both forms.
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

public class AddLinkReqData extends ReqData {

	private static final Charset UTF8 = Charset.forName("UTF-8");
	private String customer_id;
	private String title;
	private String url;

	@Override
	public String toString() {
		Map<String, String> jsonMap = new HashMap<String, String>();
		jsonMap.put("customer_id", MoaUtil.getEmpty(getCustomer_id()));
		jsonMap.put("title", MoaUtil.getEmpty(getTitle()));
		jsonMap.put("url", MoaUtil.getEmpty(getUrl()));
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
			result.addPart("title",
					new StringBody(MoaUtil.getEmpty(getTitle()), UTF8));
			result.addPart("url", new StringBody(MoaUtil.getEmpty(getUrl()),
					UTF8));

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

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

}
