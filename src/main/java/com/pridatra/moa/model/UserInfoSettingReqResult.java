package com.pridatra.moa.model;

/**
 * Result of saving the user's basic information: result is true on success, errorMsg holds
 * the server message on failure.
 */
public class UserInfoSettingReqResult {

    private boolean result;
    private String errorMsg;

    public void setResult(boolean result) {
        this.result = result;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
