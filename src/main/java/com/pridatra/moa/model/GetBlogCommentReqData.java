/*
 * Builds the name-value pairs for fetching the comments of one blog entry: the customer id and the
 * entry id, sent in that order. toString gives the same keys as JSON.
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

public class GetBlogCommentReqData extends ReqData {
    @Override
    public List<NameValuePair> toNamePairs() {
        // A fresh list is made on each call, so changes to the returned list do not reach this
        // object.
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("customer_id", MoaUtil.getEmpty(getCustomer_id())));
        // The fid field goes out under the key id, not fid; toString uses id as well, so the two
        // must change together.
        nameValuePairs.add(new BasicNameValuePair("id", MoaUtil.getEmpty(getFid())));
        return nameValuePairs;
    }

    private String customer_id;
    private String fid;

    public void setCustomer_id(String customer_id) {
        this.customer_id = customer_id;
    }

    public String getCustomer_id() {
        return customer_id;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getFid() {
        return fid;
    }

    public String toString() {
        Map<String, String> jsonMap = new HashMap<String, String>();
        jsonMap.put("customer_id", MoaUtil.getEmpty(getCustomer_id()));
        jsonMap.put("id", MoaUtil.getEmpty(getFid()));
        JSONObject json = new JSONObject(jsonMap);
        return json.toString();
    }
}
