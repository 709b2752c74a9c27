/*
 * Carries a check-in request made of an ad ID, a customer ID and a longitude and latitude pair,
 * plus the ticket from ReqData. toString renders them as a JSON object and toNamePairs as form
 * pairs, with the same five keys in both, so a field added to one method has to be added to the
 * other to keep the two forms in step.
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

public class AdCheckinReqData extends ReqData {
    /** 广告ID */
    private String ads_id;
    /** 会员ID */
    private String customer_id;
    /** 经度 */
    private String ads_longitude;
    /** 纬度 */
    private String ads_latitude;

    @Override
    public String toString() {
        // The HashMap fixes no key order, so the JSON text may list keys in any order; only the
        // names and values are set by this code.
        Map<String, String> jsonMap = new HashMap<String, String>();
        jsonMap.put("pass_string", MoaUtil.getEmpty(getTicket()));
        jsonMap.put("ads_id", MoaUtil.getEmpty(ads_id));
        jsonMap.put("customer_id", MoaUtil.getEmpty(customer_id));
        jsonMap.put("ads_longitude", MoaUtil.getEmpty(ads_longitude));
        jsonMap.put("ads_latitude", MoaUtil.getEmpty(ads_latitude));

        return (new JSONObject(jsonMap)).toString();
    }

    @Override
    public List<NameValuePair> toNamePairs() {
        // The ArrayList keeps insertion order, so pairs come out ticket first, then ad ID,
        // customer, longitude and latitude.
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        nameValuePairs.add(new BasicNameValuePair("pass_string", MoaUtil.getEmpty(getTicket())));
        nameValuePairs.add(new BasicNameValuePair("ads_id", MoaUtil.getEmpty(ads_id)));
        nameValuePairs.add(new BasicNameValuePair("customer_id", MoaUtil.getEmpty(customer_id)));
        nameValuePairs.add(new BasicNameValuePair("ads_longitude", MoaUtil.getEmpty(ads_longitude)));
        nameValuePairs.add(new BasicNameValuePair("ads_latitude", MoaUtil.getEmpty(ads_latitude)));
        return nameValuePairs;
    }

    public void setAds_id(String ads_id) {
        this.ads_id = ads_id;
    }

    public String getAds_id() {
        return this.ads_id;
    }

    public void setCustomer_id(String customer_id) {
        this.customer_id = customer_id;
    }

    public String getCustomer_id() {
        return this.customer_id;
    }

    /**
     * Coordinates are strings and pass through untouched, so whatever precision or format the
     * caller sets is what gets sent.
     */
    public void setAds_longitude(String ads_longitude) {
        this.ads_longitude = ads_longitude;
    }

    public String getAds_longitude() {
        return this.ads_longitude;
    }

    public void setAds_latitude(String ads_latitude) {
        this.ads_latitude = ads_latitude;
    }

    public String getAds_latitude() {
        return this.ads_latitude;
    }
}
