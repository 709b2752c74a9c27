/*
 * Holds one page of address-book results. The class does not check status, so infoList may be null
 * or empty and callers must test it before iterating.
 */
package com.pridatra.moa.model;

import java.util.List;

/**
 * One page of the company address book: status, server message and the entries.
 */
public class AddressBookResult {

    private String status;
    private String msg;
    private List<AddressBookInfo> infoList;

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Keeps the caller's list, not a copy.
     */
    public void setInfoList(List<AddressBookInfo> infoList) {
        this.infoList = infoList;
    }

    public List<AddressBookInfo> getInfoList() {
        return infoList;
    }
}
