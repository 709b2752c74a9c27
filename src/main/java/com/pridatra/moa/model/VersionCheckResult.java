package com.pridatra.moa.model;

/**
 * Result of the version check (older API): value is the update flag, updateUrl the APK address.
 */
public class VersionCheckResult {

    private String value;
    private String updateUrl;

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }
}
