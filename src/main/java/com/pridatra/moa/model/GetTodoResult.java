package com.pridatra.moa.model;

import java.util.List;

/**
 * Todos: status, server message and the todos.
 */
public class GetTodoResult {

    private String status;
    private String errorMsg;
    private List<TodoInfo> todoList;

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

    public void setTodoList(List<TodoInfo> todoList) {
        this.todoList = todoList;
    }

    public List<TodoInfo> getTodoList() {
        return todoList;
    }
}
