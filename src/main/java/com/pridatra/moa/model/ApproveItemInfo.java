package com.pridatra.moa.model;

/**
 * One row of the approve list, filled by Gson, so the field names are the JSON keys.
 */
public class ApproveItemInfo {

    private String aid;
    private String url;
    private String sjid;    // 发布者的ID
    private String sname;    // 发布者的名字
    private String astatus;    // 1:新建 2:审批中 3:拒绝 其他:通过
    private String created;
    private String spr;
    private String atitle;
    private String amessage;

    public String getAid() {
        return aid;
    }

    public String getUrl() {
        return url;
    }

    public String getSjid() {
        return sjid;
    }

    public String getSname() {
        return sname;
    }

    public String getAstatus() {
        return astatus;
    }

    public String getCreated() {
        return created;
    }

    public String getSpr() {
        return spr;
    }

    public String getAtitle() {
        return atitle;
    }

    public String getAmessage() {
        return amessage;
    }
}
