package com.pridatra.moa.model;

/**
 * Result of adding an approve setting: status, server message and the setting that was saved.
 */
public class AddApproveSettingResult {

    private String status;
    private String errorMsg;
    private ApproveSettingInfo approveSettingInfo;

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

    public void setApproveSettingInfo(ApproveSettingInfo approveSettingInfo) {
        this.approveSettingInfo = approveSettingInfo;
    }

    public ApproveSettingInfo getApproveSettingInfo() {
        return approveSettingInfo;
    }
}
