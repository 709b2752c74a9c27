/*
 * Builds the member id lookup request from the shared ticket and a phone number, sent as
 * pass_string and phoneno. toString gives JSON and toNamePairs a list of form pairs with the same
 * two keys. The ticket is read when either method is called.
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

public class QueryMemberIdReqData extends ReqData {

    private String phoneno;

    @Override
    public String toString() {
        Map<String, String> jsonMap = new HashMap<String, String>();
        jsonMap.put("pass_string", MoaUtil.getEmpty(getTicket()));
        // phoneno is read from the field directly rather than through getPhoneno, so a subclass
        // overriding the getter would not change what is sent.
        jsonMap.put("phoneno", MoaUtil.getEmpty(phoneno));
        JSONObject jsonObject = new JSONObject(jsonMap);
        return jsonObject.toString();
    }

    @Override
    public List<NameValuePair> toNamePairs() {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("pass_string", MoaUtil.getEmpty(getTicket())));
        nameValuePairs.add(new BasicNameValuePair("phoneno", MoaUtil.getEmpty(phoneno)));
        return nameValuePairs;
    }

    public void setPhoneno(String phoneno) {
        this.phoneno = phoneno;
    }

    public String getPhoneno() {
        return phoneno;
    }
}
