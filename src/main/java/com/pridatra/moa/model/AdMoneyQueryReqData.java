/*
 * Collects an image-count option ID and its flag, three posted-image flags, a posting-period ID
 * and a category ID, and sends them with the inherited ticket. toString yields a JSON object and
 * toNamePairs a pair list, each with the same eight keys. No figure is worked out here; the fields
 * go out as the caller set them.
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

public class AdMoneyQueryReqData extends ReqData {
    /** 画像数オプション */
    private String option1_id;
    /** 画像数オプションFlg */
    private String option1_flg;
    /** 掲載画像1 */
    private String img1_flg;
    /** 掲載画像2 */
    private String img2_flg;
    /** 掲載画像3 */
    private String img3_flg;
    /** 掲載期間ID */
    private String ads_period_id;
    /** 広告カテゴリID */
    private String category_id;

    @Override
    public String toString() {
        // Every field is put whether set or not, each passed through MoaUtil.getEmpty first; the
        // map gives the keys no order.
        Map<String, String> jsonMap = new HashMap<String, String>();
        jsonMap.put("pass_string", MoaUtil.getEmpty(getTicket()));
        jsonMap.put("option1_id", MoaUtil.getEmpty(option1_id));
        jsonMap.put("option1_flg", MoaUtil.getEmpty(option1_flg));
        jsonMap.put("img1_flg", MoaUtil.getEmpty(img1_flg));
        jsonMap.put("img2_flg", MoaUtil.getEmpty(img2_flg));
        jsonMap.put("img3_flg", MoaUtil.getEmpty(img3_flg));
        jsonMap.put("ads_period_id", MoaUtil.getEmpty(ads_period_id));
        jsonMap.put("category_id", MoaUtil.getEmpty(category_id));

        return (new JSONObject(jsonMap)).toString();
    }

    @Override
    public List<NameValuePair> toNamePairs() {
        // Pairs come out in insertion order, ticket first, then the fields in declaration order.
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        nameValuePairs.add(new BasicNameValuePair("pass_string", MoaUtil.getEmpty(getTicket())));
        nameValuePairs.add(new BasicNameValuePair("option1_id", MoaUtil.getEmpty(option1_id)));
        nameValuePairs.add(new BasicNameValuePair("option1_flg", MoaUtil.getEmpty(option1_flg)));
        nameValuePairs.add(new BasicNameValuePair("img1_flg", MoaUtil.getEmpty(img1_flg)));
        nameValuePairs.add(new BasicNameValuePair("img2_flg", MoaUtil.getEmpty(img2_flg)));
        nameValuePairs.add(new BasicNameValuePair("img3_flg", MoaUtil.getEmpty(img3_flg)));
        nameValuePairs.add(new BasicNameValuePair("ads_period_id", MoaUtil.getEmpty(ads_period_id)));
        nameValuePairs.add(new BasicNameValuePair("category_id", MoaUtil.getEmpty(category_id)));

        return nameValuePairs;
    }

    public void setOption1_id(String option1_id) {
        this.option1_id = option1_id;
    }

    public String getOption1_id() {
        return this.option1_id;
    }

    /**
     * option1_flg is kept apart from option1_id; this class does not check that the flag and the
     * ID agree.
     */
    public void setOption1_flg(String option1_flg) {
        this.option1_flg = option1_flg;
    }

    public String getOption1_flg() {
        return this.option1_flg;
    }

    /**
     * The three image flags are independent strings, so any mix of set and unset images can be
     * sent; no count of chosen images is derived here.
     */
    public void setImg1_flg(String img1_flg) {
        this.img1_flg = img1_flg;
    }

    public String getImg1_flg() {
        return this.img1_flg;
    }

    public void setImg2_flg(String img2_flg) {
        this.img2_flg = img2_flg;
    }

    public String getImg2_flg() {
        return this.img2_flg;
    }

    public void setImg3_flg(String img3_flg) {
        this.img3_flg = img3_flg;
    }

    public String getImg3_flg() {
        return this.img3_flg;
    }

    /**
     * Period and category IDs are strings and are not validated, so an unknown ID reaches the
     * request unchanged.
     */
    public void setAds_period_id(String ads_period_id) {
        this.ads_period_id = ads_period_id;
    }

    public String getAds_period_id() {
        return this.ads_period_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getCategory_id() {
        return this.category_id;
    }
}
