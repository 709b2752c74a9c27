/*
 * Plain holder for one ad row with fourteen string fields, each with a setter that stores the
 * value as given and a getter that returns it. No field is parsed, checked or derived from
 * another, so coordinates, datetimes and flags stay as text, and any field never set reads as
 * null.
 */
package com.pridatra.moa.model;

public class AdCategoryResultRow {
    /**
     * This field has the same key name that the request classes send as ads_id, so a row's ID can
     * be passed straight to the setAds_id of a check-in, favorite or report request.
     */
    private String ads_id;
    /**
     * The three small-image fields and the three _flg fields are separate strings; the class does
     * not tie small1 to img1_flg or check that a flag matches an image.
     */
    private String ads_img_small1;
    private String ads_img_small2;
    private String ads_img_small3;
    private String ads_img1_flg;
    private String ads_img2_flg;
    private String ads_img3_flg;
    private String ads_title;
    private String ads_memo;
    /**
     * Longitude and latitude are strings, so nothing here rejects an out-of-range or non-numeric
     * value; a caller doing distance math must parse them itself.
     */
    private String ads_longitude;
    private String ads_latitude;
    /**
     * This field and ads_moat_datetime are raw text with no format enforced here, so comparing or
     * sorting them depends on whatever form the values arrive in.
     */
    private String ads_end_datetime;
    private String ads_address;
    private String ads_moat_datetime;

    public void setAds_id(String ads_id) {
        this.ads_id = ads_id;
    }

    public String getAds_id() {
        return this.ads_id;
    }

    public void setAds_img_small1(String ads_img_small1) {
        this.ads_img_small1 = ads_img_small1;
    }

    public String getAds_img_small1() {
        return this.ads_img_small1;
    }

    public void setAds_img_small2(String ads_img_small2) {
        this.ads_img_small2 = ads_img_small2;
    }

    public String getAds_img_small2() {
        return this.ads_img_small2;
    }

    public void setAds_img_small3(String ads_img_small3) {
        this.ads_img_small3 = ads_img_small3;
    }

    public String getAds_img_small3() {
        return this.ads_img_small3;
    }

    public void setAds_img1_flg(String ads_img1_flg) {
        this.ads_img1_flg = ads_img1_flg;
    }

    public String getAds_img1_flg() {
        return this.ads_img1_flg;
    }

    public void setAds_img2_flg(String ads_img2_flg) {
        this.ads_img2_flg = ads_img2_flg;
    }

    public String getAds_img2_flg() {
        return this.ads_img2_flg;
    }

    public void setAds_img3_flg(String ads_img3_flg) {
        this.ads_img3_flg = ads_img3_flg;
    }

    public String getAds_img3_flg() {
        return this.ads_img3_flg;
    }

    public void setAds_title(String ads_title) {
        this.ads_title = ads_title;
    }

    public String getAds_title() {
        return this.ads_title;
    }

    public void setAds_memo(String ads_memo) {
        this.ads_memo = ads_memo;
    }

    public String getAds_memo() {
        return this.ads_memo;
    }

    public void setAds_longitude(String ads_longitude) {
        this.ads_longitude = ads_longitude;
    }

    public String getAds_longitude() {
        return this.ads_longitude;
    }

    public void setAds_latitude(String ads_latitude) {
        this.ads_latitude = ads_latitude;
    }

    public String getAds_latitude() {
        return this.ads_latitude;
    }
    public void setAds_end_datetime(String ads_end_datetime) {
        this.ads_end_datetime = ads_end_datetime;
    }

    public String getAds_end_datetime() {
        return this.ads_end_datetime;
    }
    public void setAds_address(String ads_address) {
        this.ads_address = ads_address;
    }

    public String getAds_address() {
        return this.ads_address;
    }

    public void setAds_moat_datetime(String ads_moat_datetime) {
        this.ads_moat_datetime = ads_moat_datetime;
    }

    public String getAds_moat_datetime() {
        return this.ads_moat_datetime;
    }
}
