package com.pridatra.moa.model;

/**
 * Result of delivering a news bulletin: status, server message and the bulletin as saved.
 */
public class AddNewsBulletinResult {

    private String status;
    private String msg;
    private NewsBulletinInfo newsBulletin;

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

    public void setNewsBulletin(NewsBulletinInfo newsBulletin) {
        this.newsBulletin = newsBulletin;
    }
}
