/*
 * Holds an approve list reply as set through its setters. The list is kept as the reference passed
 * in, and a field that is never set stays null.
 */
package com.pridatra.moa.model;

import java.util.List;

/**
 * Approve list: status, server message and the approve records.
 */
public class GetApproveResult {

    private String status;
    private String errorMsg;
    private List<ApproveInfo> approveList;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setApproveList(List<ApproveInfo> approveList) {
        this.approveList = approveList;
    }
}
