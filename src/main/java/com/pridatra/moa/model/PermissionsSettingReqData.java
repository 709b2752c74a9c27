/*
 * Builds the permission setting request from four string fields, either as a JSON object via
 * toString or as a multipart form of UTF-8 text parts via toMultipartEntity. Both paths send the
 * same four keys, with each value passed through MoaUtil.getEmpty first, and neither includes the
 * ReqData ticket. Callers set the fields and then pick one form.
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

public class PermissionsSettingReqData extends ReqData {

    /**
     * Used for every text part so non-ASCII values are encoded as UTF-8.
     */
    private static final Charset UTF8 = Charset.forName("UTF-8");


    private String customer_id;
    private String member;
    private String acl;
    private String create;

    @Override
    public String toString() {
        // These keys match the multipart part names, so renaming one here means renaming it in
        // toMultipartEntity too.
        Map<String, String> jsonMap = new HashMap<String, String>();
        jsonMap.put("customer_id", MoaUtil.getEmpty(getCustomer_id()));
        jsonMap.put("member", MoaUtil.getEmpty(getMember()));
        jsonMap.put("acl", MoaUtil.getEmpty(getAcl()));
        jsonMap.put("create", MoaUtil.getEmpty(getCreate()));
        JSONObject jsonObject = new JSONObject(jsonMap);
        return jsonObject.toString();
    }

    @Override
    public List<NameValuePair> toNamePairs() {
        return null;
    }

    public MultipartEntity toMultipartEntity() {
        MultipartEntity result = new MultipartEntity();
        try {
            result.addPart("customer_id", new StringBody(MoaUtil.getEmpty(getCustomer_id()), UTF8));
            result.addPart("member", new StringBody(MoaUtil.getEmpty(getMember()), UTF8));
            result.addPart("acl", new StringBody(MoaUtil.getEmpty(getAcl()), UTF8));
            result.addPart("create", new StringBody(MoaUtil.getEmpty(getCreate()), UTF8));
        } catch (UnsupportedEncodingException e) {
            // On failure the stack trace is printed and the form is returned holding only the
            // parts added before the exception.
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

    public String getMember() {
        return member;
    }

    public void setMember(String member) {
        this.member = member;
    }

    public String getAcl() {
        return acl;
    }

    public void setAcl(String acl) {
        this.acl = acl;
    }

    public String getCreate() {
        return create;
    }

    public void setCreate(String create) {
        this.create = create;
    }
}
