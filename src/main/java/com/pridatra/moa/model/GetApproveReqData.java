/*
 * Carries a query for approval records (customer id, read type, approve id and type) and sends the
 * four values as UTF-8 text parts of a multipart body, in that order. Two groups of public string
 * constants give values callers can set: "myself" or "other", and "new", "up" or "down". The class
 * passes on whatever strings are set, without checking them against these constants. toString
 * yields the same four keys as JSON.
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

public class GetApproveReqData extends ReqData {
    public static final String GET_APPROVE_TYPE_MYSELF = "myself";
    public static final String GET_APPROVE_TYPE_OTHER = "other";

    /**
     * A second group of plain strings; nothing in this class limits any field to these values.
     */
    public static final String GET_APPROVE_LIST_DATA_NEW = "new";
    public static final String GET_APPROVE_LIST_DATA_UP = "up";
    public static final String GET_APPROVE_LIST_DATA_DOWN = "down";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    
    @Override
    public List<NameValuePair> toNamePairs() {
        // No name-value list is built; the request parts come only from toMultipartEntity.
        return null;
    }

    public MultipartEntity toMultipartEntity() {
        MultipartEntity result = new MultipartEntity();
        try {
            result.addPart("customer_id", new StringBody(MoaUtil.getEmpty(getCustomer_id()), UTF8));
            // The read_type field is reached through setReadtype and getReadtype, while the part
            // name keeps the underscore.
            result.addPart("read_type", new StringBody(MoaUtil.getEmpty(getReadtype()), UTF8));
            result.addPart("approve_id", new StringBody(MoaUtil.getEmpty(getApprove_id()), UTF8));
            result.addPart("type", new StringBody(MoaUtil.getEmpty(getType()), UTF8));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    private String customer_id;
    private String read_type;
    private String approve_id;
    private String type;

    public void setCustomer_id(String customer_id) {
        this.customer_id = customer_id;
    }

    public String getCustomer_id() {
        return customer_id;
    }

    public void setReadtype(String read_type) {
        this.read_type = read_type;
    }

    public String getReadtype() {
        return read_type;
    }

    public void setApprove_id(String approve_id) {
        this.approve_id = approve_id;
    }

    public String getApprove_id() {
        return approve_id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public String toString() {
        Map<String, String> jsonMap = new HashMap<String, String>();
        jsonMap.put("customer_id", MoaUtil.getEmpty(getCustomer_id()));
        jsonMap.put("read_type", MoaUtil.getEmpty(getReadtype()));
        jsonMap.put("approve_id", MoaUtil.getEmpty(getApprove_id()));
        jsonMap.put("type", MoaUtil.getEmpty(getType()));
        // The four keys match the multipart part names, but their order in the JSON is not fixed.
        JSONObject json = new JSONObject(jsonMap);
        return json.toString();
    }
}
