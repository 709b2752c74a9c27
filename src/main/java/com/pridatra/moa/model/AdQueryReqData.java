/*
 * Carries an ad search made of a category, a postal code, four address parts and a full address,
 * coordinates, an end date, a list mode and paging, plus the inherited ticket. Setters and getters
 * only store and return these strings; toString writes all of them as a JSON object and
 * toNamePairs as a pair list, both with the same fourteen keys. Nothing here checks that a page
 * number is numeric or within the page maximum.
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

public class AdQueryReqData extends ReqData {

    /** カテゴリID */
    private String ads_category_id;
    /** 郵便番号 */
    private String ads_post;
    /** 住所1 */
    private String ads_address1;
    /** 住所2 */
    private String ads_address2;
    /** 住所3 */
    private String ads_address3;
    /** 住所4 */
    private String ads_address4;
    /** 住所 */
    private String ads_address;
    /** 経度 */
    private String ads_longitude;
    /** 緯度 */
    private String ads_latitude;
    /** 広告期日 */
    private String ads_end_datetime;
    /** 一覧フラグ　0　 ：全て 1　 ：近くの広告 2　 ：更新依頼済みの広告（非表示広告・期限切れ広告を含む)*/
    private String ads_list_flg;
    /** 「ページ」 */
    private String ads_page;
    /** 「ページMax」 */
    private String ads_page_max;

    /**
     * Every setter stores the value as given, including null, and each getter returns it
     * unchanged; none of them touch the ticket, which comes from ReqData.
     */
    public void setAds_category_id(String ads_category_id) {
        this.ads_category_id = ads_category_id;
    }

    public String getAds_category_id() {
        return this.ads_category_id;
    }

    public void setAds_post(String ads_post) {
        this.ads_post = ads_post;
    }

    public String getAds_post() {
        return this.ads_post;
    }

    /**
     * Both the split address (address1 to address4) and the combined ads_address are sent; this
     * class does not build one from the others, so the caller keeps them consistent.
     */
    public void setAds_address1(String ads_address1) {
        this.ads_address1 = ads_address1;
    }

    public String getAds_address1() {
        return this.ads_address1;
    }

    public void setAds_address2(String ads_address2) {
        this.ads_address2 = ads_address2;
    }

    public String getAds_address2() {
        return this.ads_address2;
    }

    public void setAds_address3(String ads_address3) {
        this.ads_address3 = ads_address3;
    }

    public String getAds_address3() {
        return this.ads_address3;
    }

    public void setAds_address4(String ads_address4) {
        this.ads_address4 = ads_address4;
    }

    public String getAds_address4() {
        return this.ads_address4;
    }

    public void setAds_address(String ads_address) {
        this.ads_address = ads_address;
    }

    public String getAds_address() {
        return this.ads_address;
    }

    /**
     * Coordinates stay strings; an unset pair goes out through getEmpty like any other field
     * rather than being left out.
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

    public void setAds_end_datetime(String ads_end_datetime) {
        this.ads_end_datetime = ads_end_datetime;
    }

    public String getAds_end_datetime() {
        return this.ads_end_datetime;
    }

    /**
     * The list flag is a free string; a value outside 0, 1 and 2 is stored and sent unchanged.
     */
    public void setAds_list_flg(String ads_list_flg) {
        this.ads_list_flg = ads_list_flg;
    }

    public String getAds_list_flg() {
        return this.ads_list_flg;
    }

    /**
     * Page and page max are strings with no range check, so a zero page or a page past the maximum
     * is sent as given.
     */
    public void setAds_page(String ads_page) {
        this.ads_page = ads_page;
    }

    public String getAds_page() {
        return this.ads_page;
    }

    public void setAds_page_max(String ads_page_max) {
        this.ads_page_max = ads_page_max;
    }

    public String getAds_page_max() {
        return this.ads_page_max;
    }

    /**
     * toString is overridden to produce the request JSON, so any string conversion of this object,
     * including in logs, yields that JSON rather than the default object text.
     */
    @Override
    public String toString() {
        // A HashMap carries the fourteen keys, so their order in the JSON text is not fixed; each
        // key is distinct, so no put overwrites another.
        Map<String, String> jsonMap = new HashMap<String, String>();
        jsonMap.put("pass_string", MoaUtil.getEmpty(getTicket()));
        jsonMap.put("ads_category_id", MoaUtil.getEmpty(ads_category_id));
        jsonMap.put("ads_post", MoaUtil.getEmpty(ads_post));
        jsonMap.put("ads_address1", MoaUtil.getEmpty(ads_address1));
        jsonMap.put("ads_address2", MoaUtil.getEmpty(ads_address2));
        jsonMap.put("ads_address3", MoaUtil.getEmpty(ads_address3));
        jsonMap.put("ads_address4", MoaUtil.getEmpty(ads_address4));
        jsonMap.put("ads_address", MoaUtil.getEmpty(ads_address));
        jsonMap.put("ads_longitude", MoaUtil.getEmpty(ads_longitude));
        jsonMap.put("ads_latitude", MoaUtil.getEmpty(ads_latitude));
        jsonMap.put("ads_end_datetime", MoaUtil.getEmpty(ads_end_datetime));
        jsonMap.put("ads_list_flg", MoaUtil.getEmpty(ads_list_flg));
        jsonMap.put("ads_page", MoaUtil.getEmpty(ads_page));
        jsonMap.put("ads_page_max", MoaUtil.getEmpty(ads_page_max));

        return (new JSONObject(jsonMap)).toString();
    }

    @Override
    public List<NameValuePair> toNamePairs() {
        // The ArrayList keeps insertion order: pass_string first, then the fields in declaration
        // order, ending with ads_page_max.
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        // Unlike the address query request, this list has no condition: every field is always
        // added, so an unset filter still appears as a key.
        nameValuePairs.add(new BasicNameValuePair("pass_string", MoaUtil.getEmpty(getTicket())));
        nameValuePairs.add(new BasicNameValuePair("ads_category_id", MoaUtil.getEmpty(ads_category_id)));
        nameValuePairs.add(new BasicNameValuePair("ads_post", MoaUtil.getEmpty(ads_post)));
        nameValuePairs.add(new BasicNameValuePair("ads_address1", MoaUtil.getEmpty(ads_address1)));
        nameValuePairs.add(new BasicNameValuePair("ads_address2", MoaUtil.getEmpty(ads_address2)));
        nameValuePairs.add(new BasicNameValuePair("ads_address3", MoaUtil.getEmpty(ads_address3)));
        nameValuePairs.add(new BasicNameValuePair("ads_address4", MoaUtil.getEmpty(ads_address4)));
        nameValuePairs.add(new BasicNameValuePair("ads_address", MoaUtil.getEmpty(ads_address)));
        nameValuePairs.add(new BasicNameValuePair("ads_longitude", MoaUtil.getEmpty(ads_longitude)));
        nameValuePairs.add(new BasicNameValuePair("ads_latitude", MoaUtil.getEmpty(ads_latitude)));
        nameValuePairs.add(new BasicNameValuePair("ads_end_datetime", MoaUtil.getEmpty(ads_end_datetime)));
        nameValuePairs.add(new BasicNameValuePair("ads_list_flg", MoaUtil.getEmpty(ads_list_flg)));
        nameValuePairs.add(new BasicNameValuePair("ads_page", MoaUtil.getEmpty(ads_page)));
        nameValuePairs.add(new BasicNameValuePair("ads_page_max", MoaUtil.getEmpty(ads_page_max)));
        return nameValuePairs;
    }


}
