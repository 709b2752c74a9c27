/*
 * Builds a request to add or remove a favorite ad, holding the ad ID, favorite ID and action flag
 * along with the inherited ticket. toString and toNamePairs emit the same four keys, one as JSON
 * text and one as a pair list in ticket-first order.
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

public class AdFavoriteAddReqData extends ReqData {
    /** 广告ID */
    private String ads_id;
    /** お気に入りID（追加の場合ゼロ） */
    private String fav_id;
    /** フラグ　0　 ：追加 1　 ：削除 */
    private String action_flg;

    @Override
    public String toString() {
        Map<String, String> jsonMap = new HashMap<String, String>();
        jsonMap.put("pass_string", MoaUtil.getEmpty(getTicket()));
        jsonMap.put("ads_id", MoaUtil.getEmpty(ads_id));
        // Nothing here ties fav_id to action_flg; sending zero for an add and the real ID for a
        // delete is left to the caller.
        jsonMap.put("fav_id", MoaUtil.getEmpty(fav_id));
        jsonMap.put("action_flg", MoaUtil.getEmpty(action_flg));

        return (new JSONObject(jsonMap)).toString();
    }

    @Override
    public List<NameValuePair> toNamePairs() {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        nameValuePairs.add(new BasicNameValuePair("pass_string", MoaUtil.getEmpty(getTicket())));
        nameValuePairs.add(new BasicNameValuePair("ads_id", MoaUtil.getEmpty(ads_id)));
        nameValuePairs.add(new BasicNameValuePair("fav_id", MoaUtil.getEmpty(fav_id)));
        nameValuePairs.add(new BasicNameValuePair("action_flg", MoaUtil.getEmpty(action_flg)));
        return nameValuePairs;
    }

    public void setAds_id(String ads_id) {
        this.ads_id = ads_id;
    }

    public String getAds_id() {
        return this.ads_id;
    }

    public void setFav_id(String fav_id) {
        this.fav_id = fav_id;
    }

    public String getFav_id() {
        return this.fav_id;
    }

    /**
     * The flag is a free string, so a value other than 0 or 1 is stored and sent without
     * complaint.
     */
    public void setAction_flg(String action_flg) {
        this.action_flg = action_flg;
    }

    public String getAction_flg() {
        return this.action_flg;
    }
}
