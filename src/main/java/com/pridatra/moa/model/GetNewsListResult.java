/*
 * Holds a company news reply. Its entries are CompanyNewsInfo, which is not Serializable;
 * NewsBulletinInfo is the subclass that can pass between activities.
 */
package com.pridatra.moa.model;

import java.util.List;

/**
 * Company news: status, server message and the news entries.
 */
public class GetNewsListResult {

    private String status;
    private String errorMsg;
    private List<CompanyNewsInfo> newsList;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setNewsList(List<CompanyNewsInfo> newsList) {
        this.newsList = newsList;
    }
}
