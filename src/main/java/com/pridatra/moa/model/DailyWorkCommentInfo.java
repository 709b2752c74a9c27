/*
 * Holds one comment as plain strings, each set through its own setter with no constructor or check
 * tying them together, so a field that is never set stays null. DailyWorkCommentResult carries one
 * of these, and GetDailyWorkCommentResult carries a list of them.
 */
package com.pridatra.moa.model;

/**
 * One comment on a daily work report.
 */
public class DailyWorkCommentInfo {

    private String id;
    private String did;
    private String uid;
    private String name;
    private String message;
    /**
     * created is kept as the text received; it is not parsed into a date here.
     */
    private String created;

    public void setId(String id) {
        this.id = id;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getCreated() {
        return created;
    }
}
