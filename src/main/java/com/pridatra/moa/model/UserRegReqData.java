/*
 * Holds the fields of a user-registration request and turns them into two wire forms: a JSON
 * string from toString and a list of HTTP form pairs from toNamePairs. Both methods go through the
 * same fifteen fields and skip any field that MoaUtil.isEmpty reports as empty. Both use the same
 * keys, so a field set through a setter appears in both forms or in neither. Only the name is
 * URL-encoded before it is stored, and two fields are sent under keys that differ from their field
 * names.
 */
package com.pridatra.moa.model;

import com.pridatra.moa.util.MoaUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class UserRegReqData {
	
	private String name;			// 用户名
	private String account;			// 用户帐号
	private String passwd;			// 密码
	/**
	 * Sent under its own key. This class never compares it with passwd; both values go out exactly
	 * as they were set.
	 */
	private String passwd2;			// 密码确认
	private String cname;			// 企业名
	private String cemail;			// 公司邮箱
	private String ctelephone;		// 公司电话号码
	private String department;		// 所在部门
	private String position;		// 所在职位
	private String key_code;		// 邀请码
	private String openid;
	/**
	 * Written under the key "type", not "third_party_type", in both output forms.
	 */
	private String third_party_type;// 第三方登录类型
	/**
	 * Written under the key "is_inv". Because it is a String, whatever text the caller sets is
	 * sent unchanged and is not checked.
	 */
	private String isInvite; 		// 是否是邀请码注册
	private String jid;				// 用户群Id
	private String mobile;			// 手机号码

	
	/**
	 * Builds a JSON object string with one entry for each non-empty field. The entries pass
	 * through a HashMap, so the order of keys in the output is not fixed and must not be relied
	 * on. When every field is empty the result is the empty object "{}".
	 */
	public String toString() {
		Map<String,String> jsonMap = new HashMap<String,String>();
		
		if(!MoaUtil.isEmpty(this.getName())) {
			// Only the name is passed through URLEncoder.encode, which uses the platform default
			// charset and turns, for example, "new user" into "new+user". The other fields go in
			// as raw text.
			jsonMap.put("name", URLEncoder.encode(MoaUtil.getEmpty(this.getName())));
		}
		
		if(!MoaUtil.isEmpty(this.getAccount())) {
			jsonMap.put("account", MoaUtil.getEmpty(this.getAccount()));
		}
		
		if(!MoaUtil.isEmpty(this.getPasswd())) {
			jsonMap.put("passwd", MoaUtil.getEmpty(this.getPasswd()));
		}
		
		if(!MoaUtil.isEmpty(this.getPasswd2())) {
			jsonMap.put("passwd2", MoaUtil.getEmpty(this.getPasswd2()));
		}
		
		if(!MoaUtil.isEmpty(this.getCname())) {
			jsonMap.put("cname", MoaUtil.getEmpty(this.getCname()));
		}
		
		if(!MoaUtil.isEmpty(this.getCemail())) {
			jsonMap.put("cemail", MoaUtil.getEmpty(this.getCemail()));
		}
		
		if(!MoaUtil.isEmpty(this.getCtelephone())) {
			jsonMap.put("ctelephone", MoaUtil.getEmpty(this.getCtelephone()));
		}
		
		if(!MoaUtil.isEmpty(this.getDepartment())) {
			jsonMap.put("department", MoaUtil.getEmpty(this.getDepartment()));
		}
		
		if(!MoaUtil.isEmpty(this.getPosition())) {
			jsonMap.put("position", MoaUtil.getEmpty(this.getPosition()));
		}
		
		if(!MoaUtil.isEmpty(this.getKey_code())) {
			jsonMap.put("key_code", MoaUtil.getEmpty(this.getKey_code()));
		}
		
		if(!MoaUtil.isEmpty(this.getOpenid())) {
			jsonMap.put("openid", MoaUtil.getEmpty(this.getOpenid()));
		}
		
		if(!MoaUtil.isEmpty(this.getThird_party_type())) {
			jsonMap.put("type", MoaUtil.getEmpty(this.getThird_party_type()));
		}
		
		if(!MoaUtil.isEmpty(this.getIsInvite())) {
			jsonMap.put("is_inv", MoaUtil.getEmpty(this.getIsInvite()));
		}
		
		if(!MoaUtil.isEmpty(this.getJid())) {
			jsonMap.put("jid", MoaUtil.getEmpty(this.getJid()));
		}
		
		if(!MoaUtil.isEmpty(this.getMobile())) {
			jsonMap.put("mobile", MoaUtil.getEmpty(this.getMobile()));
		}
		
		// JSONObject escapes quotes and control characters in the values itself, so no field needs
		// escaping beforehand.
		JSONObject json = new JSONObject(jsonMap);
		return json.toString();
	}
	
	/**
	 * Builds form pairs in a fixed order, with name first and mobile last. It uses the same skip
	 * rule and keys as toString, so the two outputs always carry the same set of fields. A request
	 * with every field empty gives an empty list, not null.
	 */
	public List<NameValuePair> toNamePairs() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		
		if(!MoaUtil.isEmpty(this.getName())) {
			// Uses the same encoding as the JSON name. If the caller form-encodes this list again,
			// the name is encoded twice: "a b" becomes "a+b" and then "a%2Bb".
			nameValuePairs.add(new BasicNameValuePair("name", URLEncoder.encode(MoaUtil.getEmpty(this.getName()))));
		}
		
		if(!MoaUtil.isEmpty(this.getAccount())) {
			nameValuePairs.add(new BasicNameValuePair("account", MoaUtil.getEmpty(this.getAccount())));
		}
		
		if(!MoaUtil.isEmpty(this.getPasswd())) {
			nameValuePairs.add(new BasicNameValuePair("passwd", MoaUtil.getEmpty(this.getPasswd())));
		}
		
		if(!MoaUtil.isEmpty(this.getPasswd2())) {
			nameValuePairs.add(new BasicNameValuePair("passwd2", MoaUtil.getEmpty(this.getPasswd2())));
		}
		
		if(!MoaUtil.isEmpty(this.getCname())) {
			nameValuePairs.add(new BasicNameValuePair("cname", MoaUtil.getEmpty(this.getCname())));
		}
		
		if(!MoaUtil.isEmpty(this.getCemail())) {
			nameValuePairs.add(new BasicNameValuePair("cemail", MoaUtil.getEmpty(this.getCemail())));
		}
		
		if(!MoaUtil.isEmpty(this.getCtelephone())) {
			nameValuePairs.add(new BasicNameValuePair("ctelephone", MoaUtil.getEmpty(this.getCtelephone())));
		}
		
		if(!MoaUtil.isEmpty(this.getDepartment())) {
			nameValuePairs.add(new BasicNameValuePair("department", MoaUtil.getEmpty(this.getDepartment())));
		}
		
		if(!MoaUtil.isEmpty(this.getPosition())) {
			nameValuePairs.add(new BasicNameValuePair("position", MoaUtil.getEmpty(this.getPosition())));
		}
		
		if(!MoaUtil.isEmpty(this.getKey_code())) {
			nameValuePairs.add(new BasicNameValuePair("key_code", MoaUtil.getEmpty(this.getKey_code())));
		}
		
		if(!MoaUtil.isEmpty(this.getOpenid())) {
			nameValuePairs.add(new BasicNameValuePair("openid", MoaUtil.getEmpty(this.getOpenid())));
		}
		
		if(!MoaUtil.isEmpty(this.getThird_party_type())) {
			// The key "type" must match the one in toString, so a change to it has to be made in
			// both methods.
			nameValuePairs.add(new BasicNameValuePair("type", MoaUtil.getEmpty(this.getThird_party_type())));
		}

		if(!MoaUtil.isEmpty(this.getIsInvite())) {
			nameValuePairs.add(new BasicNameValuePair("is_inv", MoaUtil.getEmpty(this.getIsInvite())));
		}
		
		if(!MoaUtil.isEmpty(this.getJid())) {
			nameValuePairs.add(new BasicNameValuePair("jid", MoaUtil.getEmpty(this.getJid())));
		}
		
		if(!MoaUtil.isEmpty(this.getMobile())) {
			nameValuePairs.add(new BasicNameValuePair("mobile", MoaUtil.getEmpty(this.getMobile())));
		}
		
		return nameValuePairs;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPasswd() {
		return passwd;
	}

	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}

	public String getPasswd2() {
		return passwd2;
	}

	public void setPasswd2(String passwd2) {
		this.passwd2 = passwd2;
	}

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public String getCemail() {
		return cemail;
	}

	public void setCemail(String cemail) {
		this.cemail = cemail;
	}

	public String getCtelephone() {
		return ctelephone;
	}

	public void setCtelephone(String ctelephone) {
		this.ctelephone = ctelephone;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getKey_code() {
		return key_code;
	}

	public void setKey_code(String key_code) {
		this.key_code = key_code;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getThird_party_type() {
		return third_party_type;
	}

	public void setThird_party_type(String third_party_type) {
		this.third_party_type = third_party_type;
	}

	public String getIsInvite() {
		return isInvite;
	}

	public void setIsInvite(String isInvite) {
		this.isInvite = isInvite;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}
	
	
}
