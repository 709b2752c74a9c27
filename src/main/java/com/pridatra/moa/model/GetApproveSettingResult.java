/*
 * Carries the approve settings reply: a parser sets the status, the message and the list, and
 * callers read them back through the getters. The list is stored and returned as the same
 * reference, so a caller that changes it changes the result's list too.
 */
package com.pridatra.moa.model;

import java.util.List;

/**
 * Approve settings: status, server message and the settings.
 */
public class GetApproveSettingResult {

    private String status;
    private String errorMsg;
    private List<ApproveSettingInfo> approveSettingList;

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

    public void setApproveSettingList(List<ApproveSettingInfo> approveSettingList) {
        this.approveSettingList = approveSettingList;
    }

    public List<ApproveSettingInfo> getApproveSettingList() {
        return approveSettingList;
    }
}
