package com.pridatra.moa.model;

/**
 * Result of adding a todo: status, server message and the saved todo.
 */
public class AddTodoResult {

    private String status;
    private String errorMsg;
    private TodoInfo todoInfo;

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

    public void setTodoInfo(TodoInfo todoInfo) {
        this.todoInfo = todoInfo;
    }

    public TodoInfo getTodoInfo() {
        return todoInfo;
    }
}
