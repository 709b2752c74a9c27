/*
 * Holds a news bulletin reply. Its entries are NewsBulletinInfo, the Serializable form of
 * CompanyNewsInfo, so an item taken from this list can be handed to another activity as it is. The
 * list is stored and returned by reference.
 */
package com.pridatra.moa.model;

import java.util.List;

/**
 * News bulletins: status, server message and the bulletins.
 */
public class GetNewsBulletinResult {

    private String status;
    private String errorMsg;
    private List<NewsBulletinInfo> newsBulletinInfos;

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

    public void setNewsBulletinInfos(List<NewsBulletinInfo> newsBulletinInfos) {
        this.newsBulletinInfos = newsBulletinInfos;
    }

    public List<NewsBulletinInfo> getNewsBulletinInfos() {
        return newsBulletinInfos;
    }
}
