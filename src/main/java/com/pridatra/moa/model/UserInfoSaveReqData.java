/*
 * Builds a profile update from optional fields plus the value returned by getTicket. toString puts
 * every key into a JSON object. toMultipartEntity is different: it always sends pass_string, but
 * adds each profile field only when it is non-null. Callers therefore set only the fields they
 * want to send. customer_logo_img and customer_photoblog_url become file uploads in the multipart
 * form, so they must hold local file paths there. In the JSON form they appear as plain strings.
 * toNamePairs returns null.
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

/**
 * 个人资料更新
 */
public class UserInfoSaveReqData extends ReqData {
	/**
	 * null here means "omit from the multipart form". Any non-null value, including an empty one,
	 * is sent.
	 */
	private String customer_nick_name;
	private String customer_logo_img;
	private String customer_signature;
	private String customer_photoblog_url;
	private String customer_sex;
	private String customer_region;
	private String customer_email;
	private String customer_password;

	/**
	 * Every text part, including the nickname, signature and region, is encoded as UTF-8 so
	 * non-ASCII text survives.
	 */
	private final static Charset UTF8 = Charset.forName("UTF-8");

	@Override
	public String toString() {
		Map<String, String> jsonMap = new HashMap<String, String>();
		// The ticket comes from getTicket, which this class does not define, and is sent under the
		// key pass_string.
		jsonMap.put("pass_string", MoaUtil.getEmpty(getTicket()));
		jsonMap.put("customer_nick_name", MoaUtil.getEmpty(customer_nick_name));
		jsonMap.put("customer_logo_img", MoaUtil.getEmpty(customer_logo_img));
		jsonMap.put("customer_photoblog_url", MoaUtil.getEmpty(customer_photoblog_url));
		jsonMap.put("customer_signature", MoaUtil.getEmpty(customer_signature));
		jsonMap.put("customer_sex", MoaUtil.getEmpty(customer_sex));
		jsonMap.put("customer_region", MoaUtil.getEmpty(customer_region));
		jsonMap.put("customer_email", MoaUtil.getEmpty(customer_email));
		jsonMap.put("customer_password", MoaUtil.getEmpty(customer_password));
		return new JSONObject(jsonMap).toString();
	}

	public MultipartEntity toMultipartEntity() {
		MultipartEntity result = new MultipartEntity();
		try {
			result.addPart("pass_string", new StringBody(MoaUtil.getEmpty(getTicket()), UTF8));
			// Each check below is on the raw field, not on the getEmpty result. So a field becomes
			// a part exactly when it was set to a non-null value. For example, setting only the
			// nickname and the sex yields three parts: pass_string, customer_nick_name and
			// customer_sex.
			if (customer_nick_name != null) { // 修改
				result.addPart("customer_nick_name", new StringBody(MoaUtil.getEmpty(customer_nick_name), UTF8));
			}
			if (customer_logo_img != null) {
				// The path must name a readable file when the entity is written out, because
				// FileBody reads the file then.
				result.addPart("customer_logo_img", new FileBody(new File(MoaUtil.getEmpty(customer_logo_img))));
			}
			if (customer_photoblog_url != null) {
				// Despite the url in its name, this value is also uploaded as a file, read from
				// the path it holds.
				result.addPart("customer_photoblog_url", new FileBody(new File(MoaUtil.getEmpty(customer_photoblog_url))));
			}
			if (customer_signature != null) {
				result.addPart("customer_signature", new StringBody(MoaUtil.getEmpty(customer_signature), UTF8));
			}
			if (customer_sex != null) {
				result.addPart("customer_sex", new StringBody(MoaUtil.getEmpty(customer_sex), UTF8));
			}
			if (customer_region != null) {
				result.addPart("customer_region", new StringBody(MoaUtil.getEmpty(customer_region), UTF8));
			}
			if (customer_email != null) {
				result.addPart("customer_email", new StringBody(MoaUtil.getEmpty(customer_email), UTF8));
			}
			if (customer_password != null) {
				// The password travels as an ordinary text part in the same form, and is sent only
				// when set.
				result.addPart("customer_password", new StringBody(MoaUtil.getEmpty(customer_password), UTF8));
			}
		} catch (UnsupportedEncodingException e) {
			// On failure, the entity is returned with only the parts added so far. pass_string is
			// always the first of these.
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public List<NameValuePair> toNamePairs() {
		return null;
	}

	public void setCustomer_nick_name(String customer_nick_name) {
		this.customer_nick_name = customer_nick_name;
	}

	public String getCustomer_nick_name() {
		return customer_nick_name;
	}

	public void setCustomer_logo_img(String customer_logo_img) {
		this.customer_logo_img = customer_logo_img;
	}

	public String getCustomer_logo_img() {
		return customer_logo_img;
	}

	public void setCustomer_signature(String customer_signature) {
		this.customer_signature = customer_signature;
	}

	public String getCustomer_signature() {
		return customer_signature;
	}

	public void setCustomer_photoblog_url(String customer_photoblog_url) {
		this.customer_photoblog_url = customer_photoblog_url;
	}

	public String getCustomer_photoblog_url() {
		return customer_photoblog_url;
	}

	public void setCustomer_sex(String customer_sex) {
		this.customer_sex = customer_sex;
	}

	public String getCustomer_sex() {
		return customer_sex;
	}

	public void setCustomer_region(String customer_region) {
		this.customer_region = customer_region;
	}

	public String getCustomer_region() {
		return customer_region;
	}

	public void setCustomer_email(String customer_email) {
		this.customer_email = customer_email;
	}

	public String getCustomer_email() {
		return customer_email;
	}

	public void setCustomer_password(String customer_password) {
		this.customer_password = customer_password;
	}

	public String getCustomer_password() {
		return customer_password;
	}
}
