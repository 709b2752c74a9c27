package com.pridatra.moa.model;

import java.util.List;

/**
 * History of one approve request: status, server message and the history rows.
 */
public class GetApproveHistoryResult {

    private String status;
    private String errorMsg;
    private List<ApproveHistoryInfo> approveHistoryList;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setApproveHistoryList(List<ApproveHistoryInfo> approveHistoryList) {
        this.approveHistoryList = approveHistoryList;
    }
}
