/*
 * Carries the outcome of posting one comment. Whatever parses the reply sets status and errorMsg,
 * and sets the comment object when there is one. Each getter returns the stored reference as it
 * is, and a field that is never set reads as null.
 */
package com.pridatra.moa.model;

/**
 * Result of commenting on a daily work report: status, server message and the new comment.
 */
public class DailyWorkCommentResult {

    private String status;
    private String errorMsg;
    private DailyWorkCommentInfo dailyWorkCommentInfo;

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

    public void setDailyWorkCommentInfo(DailyWorkCommentInfo dailyWorkCommentInfo) {
        this.dailyWorkCommentInfo = dailyWorkCommentInfo;
    }

    public DailyWorkCommentInfo getDailyWorkCommentInfo() {
        return dailyWorkCommentInfo;
    }
}
