/*
 * Holds a comment to post on an item: the item's fid, a customer id, a cid, a title, the comment
 * text and a parent comment id. toNamePairs turns these into form-style name-value pairs in a
 * fixed order, while the neighbouring request classes use multipart bodies instead. toString
 * repeats the same six keys as JSON.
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

public class DoCommentReqData extends ReqData {
    @Override
    public List<NameValuePair> toNamePairs() {
        // A new ArrayList is made on each call, so a caller may change the returned list without
        // touching this object; pairs come in the order fid, customer_id, cid, title, desc,
        // parent.
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("fid", MoaUtil.getEmpty(getFid())));
        nameValuePairs.add(new BasicNameValuePair("customer_id", MoaUtil.getEmpty(getCustomer_id())));
        nameValuePairs.add(new BasicNameValuePair("cid", MoaUtil.getEmpty(getCid())));
        nameValuePairs.add(new BasicNameValuePair("title", MoaUtil.getEmpty(getTitle())));
        nameValuePairs.add(new BasicNameValuePair("desc", MoaUtil.getEmpty(getDesc())));
        // The parent key is added on every call, even when no parent id has been set, after
        // passing through MoaUtil.getEmpty like the other values.
        nameValuePairs.add(new BasicNameValuePair("parent", MoaUtil.getEmpty(getParent())));
        return nameValuePairs;
    }

    /**
     * 帖子ID
     */
    private String fid;
    private String customer_id;
    private String cid;
    /**
     * 评论标题
     */
    private String title;
    /**
     * 评论内容
     */
    private String desc;
    /**
     * 父评论ID
     */
    private String parent;

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getFid() {
        return fid;
    }

    public void setCustomer_id(String customer_id) {
        this.customer_id = customer_id;
    }

    public String getCustomer_id() {
        return customer_id;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getCid() {
        return cid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public String getParent() {
        return parent;
    }

    /**
     * Uses the same keys as toNamePairs, but because of HashMap ordering the JSON may list them in
     * a different order.
     */
    public String toString() {
        Map<String, String> jsonMap = new HashMap<String, String>();
        jsonMap.put("fid", MoaUtil.getEmpty(getFid()));
        jsonMap.put("customer_id", MoaUtil.getEmpty(getCustomer_id()));
        jsonMap.put("cid", MoaUtil.getEmpty(getCid()));
        jsonMap.put("title", MoaUtil.getEmpty(getTitle()));
        jsonMap.put("desc", MoaUtil.getEmpty(getDesc()));
        jsonMap.put("parent", MoaUtil.getEmpty(getParent()));
        JSONObject json = new JSONObject(jsonMap);
        return json.toString();
    }
}
