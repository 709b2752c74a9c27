/*
 * Carries an ad id and a customer id and renders them, together with the inherited ticket under
 * pass_string, either as JSON or as form name/value pairs. Both forms use the same three keys, and
 * each value goes through MoaUtil.getEmpty.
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

/**
 * 广告点赞请求参数
 */
public class AdVoteGoodReqData extends ReqData {

    private String ads_id;
    private String customer_id;



    @Override
    public String toString() {
        Map<String, String> jsonMap = new HashMap<String, String>();

        jsonMap.put("pass_string", MoaUtil.getEmpty(this.getTicket()));

        jsonMap.put("ads_id", MoaUtil.getEmpty(ads_id) );
        jsonMap.put("customer_id",MoaUtil.getEmpty(customer_id) );

        return new JSONObject(jsonMap).toString();
    }

    @Override
    public List<NameValuePair> toNamePairs() {
        // The list keeps the insertion order pass_string, ads_id, customer_id, unlike the
        // HashMap-backed JSON whose key order is not fixed.
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        nameValuePairs.add(new BasicNameValuePair("pass_string", MoaUtil.getEmpty(this.getTicket())));

        nameValuePairs.add(new BasicNameValuePair("ads_id", MoaUtil.getEmpty(ads_id)));
        nameValuePairs.add(new BasicNameValuePair("customer_id", MoaUtil.getEmpty(customer_id)));

        return nameValuePairs;
    }

    public void setAds_id(String ads_id) {
        this.ads_id = ads_id;
    }

    public String getAds_id() {
        return ads_id;
    }

    public void setCustomer_id(String customer_id) {
        this.customer_id = customer_id;
    }

    public String getCustomer_id() {
        return customer_id;
    }
}
