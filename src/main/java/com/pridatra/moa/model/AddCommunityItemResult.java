package com.pridatra.moa.model;

/**
 * Result of adding a community department or category: status, server message and the new item.
 */
public class AddCommunityItemResult {

    private String status;
    private String errorMsg;
    private CommunityTypeData info;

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

    public void setInfo(CommunityTypeData info) {
        this.info = info;
    }

    public CommunityTypeData getInfo() {
        return info;
    }
}
