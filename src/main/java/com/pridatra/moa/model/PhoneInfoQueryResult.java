/*
 * Holds one phone lookup result, a phone number, a phone name and a member id, stored as plain
 * strings with no checks and returned through getters.
 */
package com.pridatra.moa.model;

public class PhoneInfoQueryResult {

    private String phoneNo;
    private String phoneName;
    private String memberId;

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneName(String phoneName) {
        this.phoneName = phoneName;
    }

    public String getPhoneName() {
        return phoneName;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getMemberId() {
        return memberId;
    }
}
