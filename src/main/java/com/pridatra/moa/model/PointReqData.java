/*
 * Builds a request whose single parameter, pass_string, is the ticket stored through
 * ReqData.setTicket. toString returns it as JSON and toNamePairs as a one-item list of form pairs.
 * The ticket is read on each call, so a later setTicket changes what the next call sends.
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
 * 积分查询
 */
public class PointReqData extends ReqData{

    @Override
    public String toString() {
        Map<String, String> jsonMap = new HashMap<String, String>();
        jsonMap.put("pass_string", MoaUtil.getEmpty(getTicket()));
        JSONObject jsonObject = new JSONObject(jsonMap);
        return jsonObject.toString();
    }

    @Override
    public List<NameValuePair> toNamePairs() {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("pass_string", MoaUtil.getEmpty(getTicket())));
        return nameValuePairs;
    }
}
