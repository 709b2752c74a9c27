/*
 * Holds one links reply. Each value is returned by its getter exactly as its setter stored it. A
 * field that is never set reads as null, and the list is shared with the caller, not copied.
 */
package com.pridatra.moa.model;

import java.util.List;

/**
 * Links: status, server message and the links.
 */
public class GetLinksResult {

    private String status;
    private String errorMsg;
    private List<LinksInfo> linksList;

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

    public void setLinksList(List<LinksInfo> linksList) {
        this.linksList = linksList;
    }

    public List<LinksInfo> getLinksList() {
        return linksList;
    }
}
