package com.pridatra.moa.model;

/**
 * Reply to a profile update, filled by Gson. Only the server message is read.
 */
public class UpdateInfo {

    private String msg;

    public String getMsg() {
        return msg;
    }
}
