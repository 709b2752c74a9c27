/*
 * Holds one calendar entry as plain strings set through setters. Getters return the values as
 * stored, or null before any set.
 */
package com.pridatra.moa.model;

import java.io.Serializable;

/**
 * One calendar entry: title, description, start and end time, owner, priority and whether it is
 * public. It passes between screens as a Serializable.
 */
public class CalenderInfo implements Serializable {

    /**
     * Java serialization compares this value when reading an object back, and a stream written
     * with a different value fails with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String cal_id;
    private String uid;
    private String title;
    private String description;
    /**
     * Start and end are raw strings; nothing here parses them or checks that end_time is not
     * before start_time.
     */
    private String start_time;
    private String end_time;
    /**
     * priority and is_public are stored as text, with no check on which values are allowed.
     */
    private String priority;
    private String is_public;
    private String created;

    public void setCal_id(String cal_id) {
        this.cal_id = cal_id;
    }

    public String getCal_id() {
        return cal_id;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public void setIs_public(String is_public) {
        this.is_public = is_public;
    }

    public void setCreated(String created) {
        this.created = created;
    }
}
