package com.pridatra.moa.model;

/**
 * Result of registering an ad: success flag, the ad id and the error object as JSON text.
 */
public class AdsRegisterResult {

    private boolean success;
    private String ads_id;
    private String error;

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setAds_id(String ads_id) {
        this.ads_id = ads_id;
    }

    public void setError(String error) {
        this.error = error;
    }
}
