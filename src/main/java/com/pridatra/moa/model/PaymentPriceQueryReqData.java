/*
 * Builds the payment price query request, whose only parameter is the shared ticket sent as
 * pass_string. toString gives it as a JSON object and toNamePairs as a one-entry form list. Both
 * read the ticket at call time, so setTicket must run first.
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

public class PaymentPriceQueryReqData extends ReqData{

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
