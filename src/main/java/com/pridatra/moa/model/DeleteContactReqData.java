package com.pridatra.moa.model;

import com.pridatra.moa.util.MoaUtil;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Builds a delete-contact request from customer_id and pid. It offers three encodings, all under
 * the keys customer_id and pid: JSON text, a name-value pair list and a UTF-8 multipart form.
 */
public class DeleteContactReqData extends ReqData {

	private String customer_id;
	private String pid;
	private final static Charset UTF8 = Charset.forName("UTF-8");

	@Override
	public String toString() {
		Map<String, String> jsonMap = new HashMap<>();
		// customer_id is read through getUid, since the field has no accessor named after it; the
		// wire key is still customer_id.
		jsonMap.put("customer_id", MoaUtil.getEmpty(getUid()));
		jsonMap.put("pid", MoaUtil.getEmpty(getPid()));
		return new JSONObject(jsonMap).toString();
	}

	@Override
	public List<NameValuePair> toNamePairs() {
		// 生成参数对
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// Pairs are added customer_id first, then pid, the same order used for the multipart
		// parts.
		nameValuePairs.add(new BasicNameValuePair("customer_id", MoaUtil.getEmpty(getUid())));
		nameValuePairs.add(new BasicNameValuePair("pid", MoaUtil.getEmpty(getPid())));
		return nameValuePairs;
	}

	public  MultipartEntity toMultipartEntity() {
		MultipartEntity result = new MultipartEntity();
		try {
			result.addPart("customer_id", new StringBody(MoaUtil.getEmpty(getUid()), UTF8));
			result.addPart("pid", new StringBody(MoaUtil.getEmpty(getPid()), UTF8));
		}catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * setUid and getUid are the only way in and out of the customer_id field. Renaming them means
	 * updating all three encoding methods.
	 */
	public void setUid(String customer_id) {
		this.customer_id = customer_id;
	}
	
	public String getUid() {
		return customer_id;
	}
	
	public void setPid(String pid) {
		this.pid = pid;
	}
	
	public String getPid() {
		return pid;
	}
}
