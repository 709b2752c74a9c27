/*
 * Holds the calendar entries from one reply. Unlike most result classes here, the server message
 * is kept in msg and read through getMsg(). The list is kept by reference and is null until
 * setCalenderList is called.
 */
package com.pridatra.moa.model;

import java.util.List;

/**
 * Calendar entries: status, server message and the entries.
 */
public class GetCalenderResult {

    private String status;
    private String msg;
    private List<CalenderInfo> calenderList;

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    public void setCalenderList(List<CalenderInfo> calenderList) {
        this.calenderList = calenderList;
    }

    public List<CalenderInfo> getCalenderList() {
        return calenderList;
    }
}
