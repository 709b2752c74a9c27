/*
 * Plain holder for nine string fields: the ID, three small images, three image flags, title and
 * memo. It has the same first nine fields and accessors as AdCategoryResultRow but no coordinates,
 * datetimes or address, so anything held only in the larger row has no place here.
 */
package com.pridatra.moa.model;

public class AdCategoryResultRowData {
    /**
     * Each setter stores the reference as given with no check, and an unset field reads as null;
     * getters return the stored value unchanged.
     */
    private String ads_id;
    private String ads_img_small1;
    private String ads_img_small2;
    private String ads_img_small3;
    /**
     * Image flags are strings, not booleans, so whatever encoding the sender uses passes through
     * untouched.
     */
    private String ads_img1_flg;
    private String ads_img2_flg;
    private String ads_img3_flg;
    private String ads_title;
    private String ads_memo;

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
}
