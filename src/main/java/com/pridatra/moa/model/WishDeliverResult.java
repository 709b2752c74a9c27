package com.pridatra.moa.model;

/**
 * Result of delivering a wish: status and server message.
 */
public class WishDeliverResult {

    private String status;
    private String errorMsg;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
