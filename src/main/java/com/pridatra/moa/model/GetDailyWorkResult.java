/*
 * Holds the daily work reports from one reply. Its entries are DailyWorkInfo, which is both
 * Parcelable and an ORMLite table, so the same objects can be stored locally or passed between
 * screens. The list is kept and returned by reference.
 */
package com.pridatra.moa.model;

import java.util.List;

/**
 * Daily work reports: status, server message and the reports.
 */
public class GetDailyWorkResult {

    private String status;
    private String errorMsg;
    private List<DailyWorkInfo> dailyWorkList;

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

    public void setDailyWorkList(List<DailyWorkInfo> dailyWorkList) {
        this.dailyWorkList = dailyWorkList;
    }

    public List<DailyWorkInfo> getDailyWorkList() {
        return dailyWorkList;
    }
}
