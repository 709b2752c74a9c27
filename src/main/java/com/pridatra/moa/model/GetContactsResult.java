/*
 * Holds one contact list reply. The entries already use the db package's MoaDBContact type, so no
 * conversion from a model type to a database type happens in this class. The status and errorMsg
 * come from the same reply.
 */
package com.pridatra.moa.model;

import com.pridatra.moa.db.MoaDBContact;

import java.util.List;

/**
 * Contact list: status, server message and the contacts.
 */
public class GetContactsResult {

    private String status;
    private String errorMsg;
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

    public void setContactList(List<MoaDBContact> contactList) {
        this.contactList = contactList;
    }

    public List<MoaDBContact> getContactList() {
        return contactList;
    }
}
