/*
 * Wraps customer_id and nid for a delete request. It renders them as JSON through toString or as a
 * UTF-8 multipart form through toMultipartEntity, with matching keys, and toNamePairs yields null.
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

public class DeleteApproveSettingReqData extends ReqData {

	private String customer_id;
	private String nid;

	private final static Charset UTF8 = Charset.forName("UTF-8");

	@Override
	public String toString() {
		Map<String, String> jsonMap = new HashMap<>();
		jsonMap.put("customer_id", MoaUtil.getEmpty(getCustomer_id()));
		// The keys here must match those in toMultipartEntity, or the two forms stop describing
		// the same request. Rename a key in both methods together.
		jsonMap.put("nid", MoaUtil.getEmpty(getNid()));
		return new JSONObject(jsonMap).toString();
	}

	@Override
	public List<NameValuePair> toNamePairs() {
		return null;
	}

	public MultipartEntity toMultipartEntity() {
		MultipartEntity result = new MultipartEntity();
		try {
			// The customer_id part goes first, then nid, each encoded as UTF-8 text.
			result.addPart("customer_id", new StringBody(MoaUtil.getEmpty(getCustomer_id()), UTF8));
			result.addPart("nid", new StringBody(MoaUtil.getEmpty(getNid()), UTF8));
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

	public void setNid(String nid) {
		this.nid = nid;
	}

	public String getNid() {
		return nid;
	}
}
