package com.pridatra.moa.model;

/**
 * One company found by a company search. ustatus is the current user's state in it ("E" while
 * the join request waits).
 */
public class CompanyInfo {

    private String key_code;    // 公司唯一标识
    private String cname;
    private String owner;
    private String tel;
    private String email;
    private String ustatus;

    public void setKey_code(String key_code) {
        this.key_code = key_code;
    }

    public String getKey_code() {
        return key_code;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public String getCname() {
        return cname;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getOwner() {
        return owner;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getTel() {
        return tel;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public void setUstatus(String ustatus) {
        this.ustatus = ustatus;
    }

    public String getUstatus() {
        return ustatus;
    }
}
