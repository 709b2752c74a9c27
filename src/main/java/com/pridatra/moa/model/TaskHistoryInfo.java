/*
 * Holds one entry in a task's history: status, work rate, message, show flag, name and creation
 * time, all as strings set and read through accessors. Nothing converts these values, so work_rate
 * and created keep whatever text they were set with, and any unset field reads back as null.
 */
package com.pridatra.moa.model;

public class TaskHistoryInfo {

    private String status;
    private String work_rate;
    private String message;
    private String show;
    private String name;
    private String created;


    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setWork_rate(String work_rate) {
        this.work_rate = work_rate;
    }

    public String getWork_rate() {
        return work_rate;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setShow(String show) {
        this.show = show;
    }

    public String getShow() {
        return show;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getCreated() {
        return created;
    }
}
