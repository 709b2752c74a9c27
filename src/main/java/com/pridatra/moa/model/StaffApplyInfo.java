package com.pridatra.moa.model;

/**
 * One pending staff application. The person fields are those of an address book entry; the
 * applicant's uid and the application time are added.
 */
public class StaffApplyInfo extends AddressBookInfo {

    private String uid;
    private String reg_time;    // 申请时间

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public void setReg_time(String reg_time) {
        this.reg_time = reg_time;
    }

    public String getReg_time() {
        return reg_time;
    }
}
