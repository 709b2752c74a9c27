/*
 * Carries fid and customer_id for a delete request. It emits them as JSON from toString or as a
 * UTF-8 multipart form from toMultipartEntity, while toNamePairs yields null.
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

public class CummentDelReqData extends ReqData {

	private String fid;

	private String customer_id;

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getCustomer_id() {
		return customer_id;
	}

	public void setCustomer_id(String customer_id) {
		this.customer_id = customer_id;
	}

	/**
	 * This field is declared after the accessors, but because it is static it is set when the
	 * class loads, before any instance method can use it.
	 */
	private final static Charset UTF8 = Charset.forName("UTF-8");

	@Override
	public String toString() {
		Map<String, String> jsonMap = new HashMap<>();
		jsonMap.put("fid", MoaUtil.getEmpty(getFid()));
		jsonMap.put("customer_id", MoaUtil.getEmpty(getCustomer_id()));
		return new JSONObject(jsonMap).toString();
	}

	@Override
	public List<NameValuePair> toNamePairs() {
		return null;
	}

	public MultipartEntity toMultipartEntity() {
		MultipartEntity result = new MultipartEntity();
		try {
			// customer_id is added before fid, the reverse of the field order. Part order survives
			// in the multipart body, while the JSON map keeps no order.
			result.addPart("customer_id", new StringBody(MoaUtil.getEmpty(getCustomer_id()), UTF8));
			result.addPart("fid", new StringBody(MoaUtil.getEmpty(getFid()), UTF8));

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}

}
