package com.pridatra.moa.model;

/**
 * Result of adding a daily work report: status, server message and the saved report.
 */
public class AddDailyWorkResult {

    private String status;
    private String errorMsg;
    private DailyWorkInfo dailyWorkInfo;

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

    public void setDailyWorkInfo(DailyWorkInfo dailyWorkInfo) {
        this.dailyWorkInfo = dailyWorkInfo;
    }
}
