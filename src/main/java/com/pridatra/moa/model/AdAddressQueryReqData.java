/*
 * Holds the ticket and a prefecture ID for an address query, and turns them into either a JSON
 * string or form name-value pairs. Both outputs read the ticket from the inherited getTicket, but
 * only the pair list checks isJpProvince, so set the flag before calling toNamePairs.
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

public class AdAddressQueryReqData extends ReqData {
    /** 都道府県ID */
    private String pid;
    /** 日本の都道府県か（trueの場合pidを送信しない） */
    private boolean isJpProvince;

    @Override
    public String toString() {
        Map<String, String> jsonMap = new HashMap<String, String>();
        jsonMap.put("pass_string", MoaUtil.getEmpty(getTicket()));
        jsonMap.put("pid", MoaUtil.getEmpty(pid));

        return (new JSONObject(jsonMap)).toString();
    }

    @Override
    public List<NameValuePair> toNamePairs() {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        nameValuePairs.add(new BasicNameValuePair("pass_string", MoaUtil.getEmpty(getTicket())));
        // isJpProvince starts false, so pid is sent unless setJpProvince(true) was called;
        // toString ignores the flag and always writes pid.
        if (!isJpProvince) {
            nameValuePairs.add(new BasicNameValuePair("pid", MoaUtil.getEmpty(pid)));
        }
        return nameValuePairs;
    }
    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getPid() {
        return this.pid;
    }

    public void setJpProvince(boolean isJpProvince) {
        this.isJpProvince = isJpProvince;
    }

    public boolean isJpProvince() {
        return isJpProvince;
    }
}
