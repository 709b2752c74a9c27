/*
 * Holds registration values across screens as plain fields: each screen sets what it collects, and
 * later screens read those values back. Nothing is checked, trimmed or cleared here, so a value
 * stays as it was last set. Every String field reads null until it is set, while companyIsExist
 * starts as false.
 */
package com.pridatra.moa.model;

/**
 * Values collected across the registration screens and kept in MoaApplication until registration ends.
 */
public class RegisterInfo {

    private String account;
    private String userPhone;
    /**
     * This is a primitive boolean, so before setCompanyIsExist runs, isCompanyIsExist() returns
     * false rather than null; a screen cannot tell "not checked yet" from "checked and false".
     */
    private boolean companyIsExist;
    private String key_code;
    private String companyName;
    private String companyPhone;
    private String companyEmail;

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAccount() {
        return account;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public void setCompanyIsExist(boolean companyIsExist) {
        this.companyIsExist = companyIsExist;
    }

    public boolean isCompanyIsExist() {
        return companyIsExist;
    }

    public void setKey_code(String key_code) {
        this.key_code = key_code;
    }

    public String getKey_code() {
        return key_code;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyPhone(String companyPhone) {
        this.companyPhone = companyPhone;
    }

    public String getCompanyPhone() {
        return companyPhone;
    }

    public void setCompanyEmail(String companyEmail) {
        this.companyEmail = companyEmail;
    }

    public String getCompanyEmail() {
        return companyEmail;
    }
}
