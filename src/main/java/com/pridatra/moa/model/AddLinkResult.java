package com.pridatra.moa.model;

/**
 * Result of adding a link: status, server message and the saved link.
 */
public class AddLinkResult {

    private String status;
    private String errorMsg;
    private LinksInfo linkInfo;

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

    public void setLinkInfo(LinksInfo linkInfo) {
        this.linkInfo = linkInfo;
    }
}
