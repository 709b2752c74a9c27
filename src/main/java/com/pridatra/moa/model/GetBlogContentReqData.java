/*
 * Holds a customer id and an fid for fetching blog content and builds a multipart body from them;
 * toNamePairs returns null. The fields are package-private, so code in the same package can set
 * them without going through the setters.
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

public class GetBlogContentReqData extends ReqData {
  private static final Charset UTF8 = Charset.forName("UTF-8");
  public String getCustomer_id() {
	return customer_id;
}

public void setCustomer_id(String customer_id) {
	this.customer_id = customer_id;
}

public String getFid() {
	return fid;
}

public void setFid(String fid) {
	this.fid = fid;
}

  String customer_id;
  String fid;
  
  @Override
  public List<NameValuePair> toNamePairs() {
    return null;
  }

  public MultipartEntity toMultipartEntity() {
    MultipartEntity result = new MultipartEntity();
    try {
      // A part is added only when its field is non-null, so with both fields unset the entity has
      // no parts; for example, fid "12" with a null customer id yields just the fid part.
      if (getFid() != null) {
        result.addPart("fid", new StringBody(MoaUtil.getEmpty(getFid()), UTF8));
      }
      if (getCustomer_id() != null) {
        result.addPart("customer_id", new StringBody(MoaUtil.getEmpty(getCustomer_id()), UTF8));
      }
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    return result;
  }

  /**
   * Unlike toMultipartEntity, this always writes both keys, passing null fields through
   * MoaUtil.getEmpty.
   */
  public String toString() {
    Map<String, String> jsonMap = new HashMap<String, String>();
    jsonMap.put("fid", MoaUtil.getEmpty(getFid()));
    jsonMap.put("customer_id", MoaUtil.getEmpty(getCustomer_id()));
    JSONObject json = new JSONObject(jsonMap);
    return json.toString();
  }
}
