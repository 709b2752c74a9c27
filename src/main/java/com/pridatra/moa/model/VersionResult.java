package com.pridatra.moa.model;

/**
 * Reply of the version check (newer API), filled by Gson, so the field names are the JSON keys.
 * is_update: "2" optional update, "3" forced update, anything else none.
 */
public class VersionResult {

    private String is_update;
    private String update_url;

    public String getIs_update() {
        return is_update;
    }

    public String getUpdate_url() {
        return update_url;
    }
}
