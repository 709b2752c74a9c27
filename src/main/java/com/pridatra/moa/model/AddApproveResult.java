package com.pridatra.moa.model;

/**
 * Result of adding an approve request: the status code, the server message on failure and
 * the approve record the server returned.
 */
public class AddApproveResult {

    private String status;
    private String errorMsg;
    private ApproveInfo approveInfo;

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

    public void setApproveInfo(ApproveInfo approveInfo) {
        this.approveInfo = approveInfo;
    }
}
