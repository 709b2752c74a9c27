/*
 * Describes sending one file from a customer to another. It carries the file path, the sender's
 * customer id and the recipient id, and builds a multipart body with the file as a FileBody part
 * followed by two UTF-8 text parts. The accessor names differ from both the fields and the part
 * names: Upload_file maps to push_file and Send_to_cid maps to send_to_id.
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

public class FileSendReqData extends ReqData {
	private static final Charset UTF8 = Charset.forName("UTF-8");
	@Override
	public List<NameValuePair> toNamePairs() {
		return null;
	}

	public MultipartEntity toMultipartEntity() {
		MultipartEntity result = new MultipartEntity();
		try {
			// The file part is added first and on every call, with no flag check, and the path
			// goes through MoaUtil.getEmpty before it becomes a File.
			result.addPart("push_file", new FileBody(new File(MoaUtil.getEmpty(push_file))));
			// If a StringBody throws UnsupportedEncodingException, the trace is printed and the
			// entity returns holding the file part and any text part added before the failure.
			result.addPart("customer_id", new StringBody(MoaUtil.getEmpty(customer_id), UTF8));
			result.addPart("send_to_id", new StringBody(MoaUtil.getEmpty(send_to_id), UTF8));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}

	private String customer_id;
	private String push_file;
	private String send_to_id;

	/**
	 * Sets push_file, which is sent under the part name push_file.
	 */
	public void setUpload_file(String push_file) {
		this.push_file = push_file;
	}

	public String getUpload_file() {
		return push_file;
	}

	public void setCustomer_id(String customer_id) {
		this.customer_id = customer_id;
	}

	public String getCustomer_id() {
		return customer_id;
	}

	/**
	 * Sets the recipient id, which is sent as send_to_id.
	 */
	public void setSend_to_cid(String send_to_id) {
		this.send_to_id = send_to_id;
	}

	public String getSend_to_cid() {
		return send_to_id;
	}

	public String toString() {
		Map<String, String> jsonMap = new HashMap<String, String>();
		jsonMap.put("push_file", MoaUtil.getEmpty(push_file));
		jsonMap.put("customer_id", MoaUtil.getEmpty(customer_id));
		jsonMap.put("send_to_id", MoaUtil.getEmpty(send_to_id));
		JSONObject json = new JSONObject(jsonMap);
		return json.toString();
	}
}
