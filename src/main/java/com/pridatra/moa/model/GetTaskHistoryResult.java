package com.pridatra.moa.model;

import java.util.List;

/**
 * History of one task: status, server message and the history rows.
 */
public class GetTaskHistoryResult {

    private String status;
    private String errorMsg;
    private List<TaskHistoryInfo> taskHistoryList;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setTaskHistoryList(List<TaskHistoryInfo> taskHistoryList) {
        this.taskHistoryList = taskHistoryList;
    }
}
