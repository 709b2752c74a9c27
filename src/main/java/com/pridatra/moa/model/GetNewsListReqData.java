/*
 * Builds the request for a news list read from a customer id, a read type and a news id, each held
 * as a string and serialized in two ways. toString produces a JSON object with the keys
 * customer_id, read_type and news_id. toMultipartEntity produces a multipart body with the same
 * three names, each part as UTF-8 text. Both serializers read the fields at call time, so the
 * setters have to run first.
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

public class GetNewsListReqData extends ReqData{
	/**
	 * Values meant for setReadtype; neither serializer checks that read_type is one of these
	 * three, and any string that was set is sent as is.
	 */
	public static final String GET_NEWS_LIST_DATA_NEW = "new";
	public static final String GET_NEWS_LIST_DATA_UP = "up";	//上来り
	public static final String GET_NEWS_LIST_DATA_DOWN = "down";	//下滑

	private static final Charset UTF8 = Charset.forName("UTF-8");
	private String customer_id;
	private String read_type;	//取得类型：new、up、down
	private String news_id;	//请求取下拉（down）、刷新（up）时所需的ID
	boolean isNews;

	@Override
	public String toString() {
		// A HashMap keeps no insertion order, so the order of keys in the JSON text is not set by
		// the order of these put calls.
		Map<String, String> jsonMap = new HashMap<String, String>();
		jsonMap.put("customer_id", MoaUtil.getEmpty(getCustomer_id()));
		jsonMap.put("read_type", MoaUtil.getEmpty(getReadtype()));
		jsonMap.put("news_id", MoaUtil.getEmpty(getNews_id()));
		JSONObject jsonItem = new JSONObject(jsonMap);
		return jsonItem.toString();
	}

	@Override
	public List<NameValuePair> toNamePairs() {
		return null;
	}
	
	public MultipartEntity toMultipartEntity() {
	    MultipartEntity result = new MultipartEntity();
	    // StringBody's constructor declares UnsupportedEncodingException. If it were thrown, the
	    // parts already added stay in the entity, the later ones are skipped, and the entity is
	    // still returned.
	    try {
	    	result.addPart("customer_id", new StringBody(MoaUtil.getEmpty(getCustomer_id()), UTF8));
	    	result.addPart("read_type", new StringBody(MoaUtil.getEmpty(getReadtype()), UTF8));
			result.addPart("news_id", new StringBody(MoaUtil.getEmpty(getNews_id()), UTF8));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	    return result;
	}
	
	public void setIsNews(boolean isNews) {
		this.isNews = isNews;
	}
	
	public boolean getIsNews() {
		return this.isNews;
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
		return read_type;
	}

	public void setNews_id(String news_id) {
		this.news_id = news_id;
	}

	public String getNews_id() {
		return this.news_id;
	}
}
