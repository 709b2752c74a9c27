package com.pridatra.moa.model;

/**
 * Result of registering the user on the XMPP server: success flag and, on failure, the whole reply.
 */
public class XmppUserRegResult {

    private boolean success;
    private String error;

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setError(String error) {
        this.error = error;
    }
}
