/*
 * Carries the outcome of an add-memo call as three independent fields. Every getter returns what
 * its setter stored, or null if never set, and nothing checks that memoInfo matches status.
 */
package com.pridatra.moa.model;

/**
 * Result of adding a memo: status, server message and the saved memo.
 */
public class AddMemoResult {

    private String status;
    private String errorMsg;
    private MemoInfo memoInfo;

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

    public void setMemoInfo(MemoInfo memoInfo) {
        this.memoInfo = memoInfo;
    }

    public MemoInfo getMemoInfo() {
        return memoInfo;
    }
}
