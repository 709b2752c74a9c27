package com.pridatra.moa.model;

/**
 * Result of deleting or updating a news bulletin: status and server message.
 */
public class NewsBulletinResult {

    private String status;
    private String msg;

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
}
