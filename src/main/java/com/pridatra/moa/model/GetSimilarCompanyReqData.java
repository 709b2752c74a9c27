/*
 * Builds a similar-company lookup request from a company name and an account. toString emits the
 * two values raw under the JSON keys cname and account. toMultipartEntity URL-encodes each value
 * before wrapping it as a UTF-8 part, so the two forms do not carry identical text.
 */
package com.pridatra.moa.model;

import com.pridatra.moa.util.MoaUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;

public class GetSimilarCompanyReqData extends ReqData {
	private String cname;
	private String account;
	private static final Charset UTF8 = Charset.forName("UTF-8");

	/**
	 * @return the account
	 */
	public String getAccount() {
		return account;
	}

	/**
	 * @param account the account to set
	 */
	public void setAccount(String account) {
		this.account = account;
	}

	@Override
	public String toString() {
		// The JSON key order follows HashMap iteration, not the order of the put calls.
		Map<String, String> jsonMap = new HashMap<String, String>();
		jsonMap.put("cname", MoaUtil.getEmpty(getCname()));
		jsonMap.put("account", MoaUtil.getEmpty(getAccount()));
		JSONObject jsonItem = new JSONObject(jsonMap);
		return jsonItem.toString();
	}

	@Override
	public List<NameValuePair> toNamePairs() {
		return null;
	}
	
	public MultipartEntity toMultipartEntity() {
	    MultipartEntity result = new MultipartEntity();
	    try {
	    	// URLEncoder.encode applies form encoding before the part is built, so a name "a b" is
	    	// sent as the part text "a+b" and non-ASCII characters become %XX escapes; the UTF8
	    	// charset then only carries that ASCII result.
	    	result.addPart("cname", new StringBody(URLEncoder.encode(MoaUtil.getEmpty(getCname())), UTF8));
	    	result.addPart("account", new StringBody(URLEncoder.encode(MoaUtil.getEmpty(getAccount())), UTF8));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	    return result;
	}

	/**
	 * @return the cname
	 */
	public String getCname() {
		return cname;
	}

	/**
	 * @param cname the cname to set
	 */
	public void setCname(String cname) {
		this.cname = cname;
	}
}
