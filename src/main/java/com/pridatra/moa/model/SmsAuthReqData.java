/*
 * Builds the SMS authentication request from four from_ fields, as JSON via toString or as form
 * pairs via toNamePairs. It sends no pass_string, so it can be built before any ticket is set.
 * Both paths use the same keys and read the fields directly.
 */
package com.pridatra.moa.model;

import com.pridatra.moa.util.MoaUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SmsAuthReqData extends ReqData {

    private String from_no;
    private String from_country;
    private String from_maker;
    private String from_action;

    @Override
    public String toString() {
        // Key order in the JSON follows HashMap iteration and is not fixed, whereas toNamePairs
        // keeps from_no, from_country, from_maker, from_action in that order.
        Map<String, String> jsonMap = new HashMap<String, String>();
        jsonMap.put("from_no", MoaUtil.getEmpty(from_no));
        jsonMap.put("from_country", MoaUtil.getEmpty(from_country));
        jsonMap.put("from_maker", MoaUtil.getEmpty(from_maker));
        jsonMap.put("from_action", MoaUtil.getEmpty(from_action));
        JSONObject jsonObject = new JSONObject(jsonMap);
        return jsonObject.toString();
    }

    @Override
    public List<NameValuePair> toNamePairs() {
        // Each value goes through MoaUtil.getEmpty as in toString, so both forms carry the same
        // values for the same fields.
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("from_no", MoaUtil.getEmpty(from_no)));
        nameValuePairs.add(new BasicNameValuePair("from_country", MoaUtil.getEmpty(from_country)));
        nameValuePairs.add(new BasicNameValuePair("from_maker", MoaUtil.getEmpty(from_maker)));
        nameValuePairs.add(new BasicNameValuePair("from_action", MoaUtil.getEmpty(from_action)));
        return nameValuePairs;
    }

    public void setFrom_no(String from_no) {
        this.from_no = from_no;
    }

    public String getFrom_no() {
        return from_no;
    }

    public void setFrom_country(String from_country) {
        this.from_country = from_country;
    }

    public String getFrom_country() {
        return from_country;
    }

    public void setFrom_maker(String from_maker) {
        this.from_maker = from_maker;
    }

    public String getFrom_maker() {
        return from_maker;
    }

    public void setFrom_action(String from_action) {
        this.from_action = from_action;
    }

    public String getFrom_action() {
        return from_action;
    }
}
