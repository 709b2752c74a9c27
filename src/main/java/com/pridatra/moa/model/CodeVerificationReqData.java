/*
 * Carries the account, code and t_time of a code-verification request. It renders them two ways:
 * as a JSON string from toString, and as a UTF-8 multipart form from toMultipartEntity. Both use
 * the same three keys and pass each value through MoaUtil.getEmpty first. toNamePairs yields null,
 * so no name-value pair list is offered.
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

public class CodeVerificationReqData extends ReqData {
	private String account;
	private String code;
	private String t_time;
	/**
	 * One shared charset for every StringBody part, so non-ASCII text is encoded as UTF-8 whatever
	 * the platform default is.
	 */
	private final static Charset UTF8 = Charset.forName("UTF-8");

	@Override
	public String toString() {
		Map<String, String> jsonMap = new HashMap<>();
		jsonMap.put("account", MoaUtil.getEmpty(getAccount()));
		jsonMap.put("code", MoaUtil.getEmpty(getCode()));
		jsonMap.put("t_time", MoaUtil.getEmpty(getT_time()));
		return new JSONObject(jsonMap).toString();
	}

	@Override
	public List<NameValuePair> toNamePairs() {
		return null;
	}

	public MultipartEntity toMultipartEntity() {
		// Parts are added in the order account, code, t_time. If StringBody throws
		// UnsupportedEncodingException, the entity is returned with only the parts added before
		// the failure.
		MultipartEntity result = new MultipartEntity();
		try {
			result.addPart("account", new StringBody(MoaUtil.getEmpty(getAccount()), UTF8));
			result.addPart("code", new StringBody(MoaUtil.getEmpty(getCode()), UTF8));
			result.addPart("t_time", new StringBody(MoaUtil.getEmpty(getT_time()), UTF8));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getT_time() {
		return t_time;
	}

	public void setT_time(String t_time) {
		this.t_time = t_time;
	}

}
