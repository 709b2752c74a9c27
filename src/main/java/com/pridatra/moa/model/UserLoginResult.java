/*
 * Carries the outcome of one login. Whatever parses the reply sets success and, on failure,
 * errorMsg; on success it also fills the user's identifiers and profile text, which callers read
 * through the getters. Every field is a String except success, and nothing is checked or converted
 * here.
 */
package com.pridatra.moa.model;

/**
 * Result of a login. On success it carries the user's record. uid holds the server's
 * customer_id and customer_id holds the jid, as JSONParserUtil maps them.
 */
public class UserLoginResult {

    /**
     * success is primitive, so a result whose setter never ran reports a failed login through
     * isSuccess().
     */
    private boolean success;
    private String errorMsg;
    /**
     * The two id fields do not hold what their names suggest: uid takes the server's customer_id
     * and customer_id takes the jid. Code that needs the server's customer id must therefore call
     * getUid(), and code that needs the jid must call getCustomer_id(); swapping them silently
     * mixes up the two identities.
     */
    private String uid;
    private String customer_id;
    private String pid;
    private String name;
    private String cname;    // 公司名
    private String danwei;    // 部门
    private String zhiwu;    // 职位
    private String dizhi;    // 地址
    private String email;
    private String phone;

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public void setCustomer_id(String customer_id) {
        this.customer_id = customer_id;
    }

    public String getCustomer_id() {
        return customer_id;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public String getCname() {
        return cname;
    }

    public void setDanwei(String danwei) {
        this.danwei = danwei;
    }

    public String getDanwei() {
        return danwei;
    }

    public void setZhiwu(String zhiwu) {
        this.zhiwu = zhiwu;
    }

    public String getZhiwu() {
        return zhiwu;
    }

    public void setDizhi(String dizhi) {
        this.dizhi = dizhi;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return phone;
    }
}
