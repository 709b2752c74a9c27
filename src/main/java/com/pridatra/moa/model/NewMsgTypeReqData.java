/*
 * Builds a request from a customer id and three ids named fid, did and wid. It has two outputs: a
 * JSON string from toString and a multipart entity from toMultipartEntity, each value passed
 * through MoaUtil.getEmpty. Unlike the other request types shown, neither output includes the
 * ReqData ticket.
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

public class NewMsgTypeReqData extends ReqData {

	private String customer_id;
	private String fid;
	private String did;
	private String wid;

	/**
	 * A shared UTF-8 charset, so each multipart text part is encoded as UTF-8.
	 */
	private static final Charset UTF8 = Charset.forName("UTF-8");

	public NewMsgTypeReqData() {

	}

	@Override
	public List<NameValuePair> toNamePairs() {
		return null;
	}

	@Override
	public String toString() {

		// The JSON holds only the four id fields, and because it is a HashMap their order is not
		// fixed.
		Map<String, String> jsonMap = new HashMap<String, String>();

		jsonMap.put("customer_id", MoaUtil.getEmpty(getCustomer_id()));
		jsonMap.put("fid", MoaUtil.getEmpty(getFid()));
		jsonMap.put("did", MoaUtil.getEmpty(getDid()));
		jsonMap.put("wid", MoaUtil.getEmpty(getWid()));

		return (new JSONObject(jsonMap)).toString();
	}

	public MultipartEntity toMultipartEntity() {
		// Parts are added in the order customer_id, fid, did, wid.
		MultipartEntity result = new MultipartEntity();
		try {
			result.addPart("customer_id",
					new StringBody(
							MoaUtil.getEmpty(getCustomer_id()), UTF8));
			result.addPart("fid",
					new StringBody(MoaUtil.getEmpty(getFid()), UTF8));
			result.addPart("did",
					new StringBody(MoaUtil.getEmpty(getDid()), UTF8));
			result.addPart("wid",
					new StringBody(MoaUtil.getEmpty(getWid()), UTF8));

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

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getDid() {
		return did;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public String getWid() {
		return wid;
	}

	public void setWid(String wid) {
		this.wid = wid;
	}

}
