/*
 * Holds one history step as plain strings filled through setters. Each getter returns its value
 * unchanged, or null before any set.
 */
package com.pridatra.moa.model;

/**
 * One step in the history of an approve request: who acted, when, with which status and message.
 */
public class ApproveHistoryInfo {

    private String lid;
    private String uid;
    private String name;
    /**
     * Stored as text, with no check against a fixed set of codes.
     */
    private String status;
    private String message;
    /**
     * Kept as the raw string received; no date parsing or time-zone handling happens here.
     */
    private String created;

    public void setLid(String lid) {
        this.lid = lid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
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
