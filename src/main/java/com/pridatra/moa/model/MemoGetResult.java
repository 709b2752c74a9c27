/*
 * Holds the memos from one reply. Each value is stored by its setter and handed back by its getter
 * with no copy or check. A field that is never set reads as null, including the memo list.
 */
package com.pridatra.moa.model;

import java.util.List;

/**
 * Memos: status, server message and the memos.
 */
public class MemoGetResult {

    private String status;
    private String errorMsg;
    private List<MemoInfo> memoList;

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

    public void setMemoList(List<MemoInfo> memoList) {
        this.memoList = memoList;
    }

    public List<MemoInfo> getMemoList() {
        return memoList;
    }
}
