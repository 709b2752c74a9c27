package com.pridatra.moa.model;

import java.util.LinkedHashMap;

/**
 * Permissions of the current user: status, server message and the permission values by key,
 * in the order the server sent them.
 */
public class GetPermissionsResult {

    private String status;
    private String errorMsg;
    private LinkedHashMap<String, String> permissions;

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setPermissions(LinkedHashMap<String, String> permissions) {
        this.permissions = permissions;
    }

    public LinkedHashMap<String, String> getPermissions() {
        return permissions;
    }
}
