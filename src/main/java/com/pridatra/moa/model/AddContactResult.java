/*
 * Holds the outcome of an add-contacts call as plain fields. Each getter returns exactly what its
 * setter stored, or null before any set, and nothing ties status to either contact field.
 */
package com.pridatra.moa.model;

import com.pridatra.moa.db.MoaDBContact;

import java.util.List;

/**
 * Result of adding contacts. A single add fills contact, a batch add fills contactList.
 */
public class AddContactResult {

    private String status;
    private String errorMsg;
    private MoaDBContact contact;
    private List<MoaDBContact> contactList;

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

    public void setContact(MoaDBContact contact) {
        this.contact = contact;
    }

    public MoaDBContact getContact() {
        return contact;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later edits to that list show through
     * getContactList.
     */
    public void setContactList(List<MoaDBContact> contactList) {
        this.contactList = contactList;
    }

    public List<MoaDBContact> getContactList() {
        return contactList;
    }
}
