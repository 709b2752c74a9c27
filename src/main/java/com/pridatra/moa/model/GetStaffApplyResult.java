/*
 * Holds the pending staff applications from one reply. Each StaffApplyInfo is an address book
 * entry plus the applicant's uid and application time. The list is stored and returned by
 * reference, and it reads as null until it is set.
 */
package com.pridatra.moa.model;

import java.util.List;

/**
 * Pending staff applications: status, server message and the applicants.
 */
public class GetStaffApplyResult {

    private String status;
    private String errorMsg;
    private List<StaffApplyInfo> staffList;

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setStaffList(List<StaffApplyInfo> staffList) {
        this.staffList = staffList;
    }

    public List<StaffApplyInfo> getStaffList() {
        return staffList;
    }
}
