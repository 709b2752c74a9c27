package com.pridatra.moa.model;

/**
 * Common result of calls that return only a status and a message. stringValue carries the one
 * extra value some calls return (t_time or member_id).
 */
public class BaseRequestResult {

    private String status;
    private String errorMsg;
    private String stringValue;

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

    public void setStringValue(String stringValue) {
        this.stringValue = stringValue;
    }

    public String getStringValue() {
        return stringValue;
    }
}
