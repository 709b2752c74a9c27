/*
 * Collects an approval request as strings, with fields for money and for leave_type with start and
 * end times, and renders it as JSON or as a multipart body using the same nine keys. Both outputs
 * send every field whichever type is set, and each value goes through MoaUtil.getEmpty. Unlike the
 * other requests here, no ticket or pass_string key is added.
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

/**
 * 审批申请请求参数
 */
public class AddApproveReqData extends ReqData {

    /**
     * Neither constant is consulted in this class: setType accepts any string and nothing compares
     * type against these values.
     */
    public final static String APPROVE_TYPE_MONEY = "money";
    public final static String APPROVE_TYPE_LEAVE = "leave";

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private String customer_id;
    private String name;
    private String type;
    private String title;
    private String message;
    /**
     * The amount is kept as a string; nothing here parses it or checks its format.
     */
    private String money;
    private String leave_type;
    /**
     * Start and end times are plain strings; nothing checks their format or that the start comes
     * before the end.
     */
    private String start_time;
    private String end_time;

    /**
     * Reads through the getters rather than the fields, so a subclass that overrides a getter
     * changes what is serialized; HashMap order means the JSON key order is not fixed.
     */
    @Override
    public String toString() {
        Map<String, String> jsonMap = new HashMap<String, String>();

        jsonMap.put("customer_id", MoaUtil.getEmpty(this.getCustomer_id()));
        jsonMap.put("name", MoaUtil.getEmpty(this.getName()) );
        jsonMap.put("type", MoaUtil.getEmpty(this.getType()) );
        jsonMap.put("title", MoaUtil.getEmpty(this.getTitle()) );
        jsonMap.put("message", MoaUtil.getEmpty(this.getMessage()) );
        jsonMap.put("money", MoaUtil.getEmpty(this.getMoney()) );
        jsonMap.put("leave_type", MoaUtil.getEmpty(this.getLeave_type()) );
        jsonMap.put("start_time", MoaUtil.getEmpty(this.getStart_time()) );
        jsonMap.put("end_time", MoaUtil.getEmpty(this.getEnd_time()) );

        return new JSONObject(jsonMap).toString();
    }

    /**
     * Returns null; only toString and toMultipartEntity expose the data.
     */
    @Override
    public List<NameValuePair> toNamePairs() {
        return null;
    }

    /**
     * Every part is added unconditionally, so the money and leave fields both appear even when
     * only one of them fits the chosen type. Parts use UTF8, so non-ASCII titles and messages are
     * encoded as UTF-8. On UnsupportedEncodingException the trace is printed and the entity comes
     * back with only the parts added so far.
     */
    public MultipartEntity toMultipartEntity() {
        MultipartEntity result = new MultipartEntity();

        try {
            result.addPart("customer_id", new StringBody(MoaUtil.getEmpty(this.getCustomer_id()), UTF8));
            result.addPart("name", new StringBody(MoaUtil.getEmpty(this.getName()), UTF8) );
            result.addPart("type", new StringBody(MoaUtil.getEmpty(this.getType()), UTF8) );
            result.addPart("title", new StringBody(MoaUtil.getEmpty(this.getTitle()), UTF8) );
            result.addPart("message", new StringBody(MoaUtil.getEmpty(this.getMessage()), UTF8) );
            result.addPart("money", new StringBody(MoaUtil.getEmpty(this.getMoney()), UTF8) );
            result.addPart("leave_type", new StringBody(MoaUtil.getEmpty(this.getLeave_type()), UTF8) );
            result.addPart("start_time", new StringBody(MoaUtil.getEmpty(this.getStart_time()), UTF8) );
            result.addPart("end_time", new StringBody(MoaUtil.getEmpty(this.getEnd_time()), UTF8) );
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

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getMoney() {
        return money;
    }

    public void setLeave_type(String leave_type) {
        this.leave_type = leave_type;
    }

    public String getLeave_type() {
        return leave_type;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getEnd_time() {
        return end_time;
    }
}
