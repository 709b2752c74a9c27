/*
 * Holds one address-book entry as plain string fields. Each setter stores its value unchanged, and
 * each getter returns it as stored, or null before any set.
 */
package com.pridatra.moa.model;

/**
 * One address book entry (a colleague): ids, name, department, position, address and contacts.
 */
public class AddressBookInfo {

    /**
     * Both ids are kept as strings, so any numeric meaning stays with the code that sets them.
     */
    private String pid;
    private String customer_id;
    private String name;
    private String danwei;    // 部门
    private String zhiwu;    // 职位
    private String dizhi;    // 地址
    /**
     * Email and phone are free text; nothing here checks their format or that either is present.
     */
    private String email;
    private String phone;

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setCustomer_id(String customer_id) {
        this.customer_id = customer_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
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

    public String getDizhi() {
        return dizhi;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return phone;
    }
}
