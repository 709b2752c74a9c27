package com.pridatra.moa.model;

/**
 * Result of adding a task: status, server message and the saved task.
 */
public class AddTaskResult {

    private String status;
    private String errorMsg;
    private TaskInfo taskInfo;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setTaskInfo(TaskInfo taskInfo) {
        this.taskInfo = taskInfo;
    }
}
