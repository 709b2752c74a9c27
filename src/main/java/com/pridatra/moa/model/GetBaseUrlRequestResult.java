/*
 * Wraps the reply of the server address look-up. The address holder is stored as given and
 * returned unchanged. If setBaseUrlInfo is never called, getBaseUrlInfo() returns null, so callers
 * must not assume an address came back.
 */
package com.pridatra.moa.model;

/**
 * Result of the server address look-up: status, server message and the addresses.
 */
public class GetBaseUrlRequestResult {

    private String status;
    private String errorMsg;
    private BaseUrlInfo baseUrlInfo;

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

    public void setBaseUrlInfo(BaseUrlInfo baseUrlInfo) {
        this.baseUrlInfo = baseUrlInfo;
    }

    public BaseUrlInfo getBaseUrlInfo() {
        return baseUrlInfo;
    }
}
