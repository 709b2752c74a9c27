/*
 * Holds one approve setting as plain strings. Each setter stores its value as given, and each
 * getter returns it unchanged, or null before any set.
 */
package com.pridatra.moa.model;

/**
 * One approve setting: the approver for a department and approve type, and the maximum amount.
 */
public class ApproveSettingInfo {

    private String id;
    private String department;
    /**
     * Free text; no check limits it to known types.
     */
    private String approve_type;
    /**
     * A string, not a number, so callers must parse it and handle empty or non-numeric text
     * themselves.
     */
    private String approve_max;
    /**
     * Nothing keeps a_uid and a_name consistent; each is set on its own.
     */
    private String a_uid;    // 审批人ID
    private String a_name;    // 审批人名字

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getDepartment() {
        return department;
    }

    public void setApprove_type(String approve_type) {
        this.approve_type = approve_type;
    }

    public String getApprove_type() {
        return approve_type;
    }

    public void setApprove_max(String approve_max) {
        this.approve_max = approve_max;
    }

    public String getApprove_max() {
        return approve_max;
    }

    public void setA_uid(String a_uid) {
        this.a_uid = a_uid;
    }

    public String getA_uid() {
        return a_uid;
    }

    public void setA_name(String a_name) {
        this.a_name = a_name;
    }

    public String getA_name() {
        return a_name;
    }
}
