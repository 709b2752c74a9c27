/*
 * Holds the comments of one report as a single reply. Each entry is a DailyWorkCommentInfo, the
 * same type that DailyWorkCommentResult returns for a single new comment. The list is kept by
 * reference, and each field stays null until its setter runs.
 */
package com.pridatra.moa.model;

import java.util.List;

/**
 * Comments of one daily work report: status, server message and the comments.
 */
public class GetDailyWorkCommentResult {

    private String status;
    private String errorMsg;
    private List<DailyWorkCommentInfo> dailyWorkCommentList;

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setDailyWorkCommentList(List<DailyWorkCommentInfo> dailyWorkCommentList) {
        this.dailyWorkCommentList = dailyWorkCommentList;
    }

    public List<DailyWorkCommentInfo> getDailyWorkCommentList() {
        return dailyWorkCommentList;
    }
}
