/*
 * Builds a request that reports a problem with an ad, holding the ad ID, a reason text and an
 * action flag along with the inherited ticket. toString renders the four keys as JSON and
 * toNamePairs as an ordered pair list, so both forms must list the same fields.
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

public class AdProblemReqData extends ReqData {
    /** 広告ID */
    private String ads_id;
    /** 通報理由 */
    private String report_reason;
    /** フラグ　0　 ：追加 1　 ：削除 */
    private String action_flg;

    @Override
    public String toString() {
        Map<String, String> jsonMap = new HashMap<String, String>();
        jsonMap.put("pass_string", MoaUtil.getEmpty(getTicket()));
        jsonMap.put("ads_id", MoaUtil.getEmpty(ads_id));
        // The reason is free text; JSONObject escapes quotes and control characters when writing,
        // so the text needs no escaping beforehand.
        jsonMap.put("report_reason", MoaUtil.getEmpty(report_reason));
        jsonMap.put("action_flg", MoaUtil.getEmpty(action_flg));

        return (new JSONObject(jsonMap)).toString();
    }

    @Override
    public List<NameValuePair> toNamePairs() {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        nameValuePairs.add(new BasicNameValuePair("pass_string", MoaUtil.getEmpty(getTicket())));
        nameValuePairs.add(new BasicNameValuePair("ads_id", MoaUtil.getEmpty(ads_id)));
        nameValuePairs.add(new BasicNameValuePair("report_reason", MoaUtil.getEmpty(report_reason)));
        nameValuePairs.add(new BasicNameValuePair("action_flg", MoaUtil.getEmpty(action_flg)));

        return nameValuePairs;
    }

    public void setAds_id(String ads_id) {
        this.ads_id = ads_id;
    }

    public String getAds_id() {
        return this.ads_id;
    }

    /**
     * No length or content check is made on the reason, and an empty reason is stored and sent
     * like any other.
     */
    public void setReport_reason(String report_reason) {
        this.report_reason = report_reason;
    }

    public String getReport_reason() {
        return this.report_reason;
    }

    public void setAction_flg(String action_flg) {
        this.action_flg = action_flg;
    }

    public String getAction_flg() {
        return this.action_flg;
    }
}
