/*
 * Carries a friend's profile (id, nickname, logo image, signature, region, mobile, sex, photo blog
 * url and email) and lets it cross Android component boundaries as a Parcelable. writeToParcel
 * writes the nine strings in a fixed order, and the private Parcel constructor, reached through
 * CREATOR, reads them back in that same order. The public no-argument constructor plus setters
 * build a fresh instance.
 */
package com.pridatra.moa.model;

import android.os.Parcel;
import android.os.Parcelable;

public class QueryFriendInfoResult implements Parcelable {

    /**
     * Values meant for the sex field; nothing in this class checks sex against them.
     */
    public static final String MALE = "1";
    public static final String FEMALE = "2";

    private String customer_id;
    private String nick_name;
    private String logo_img;
    private String signature;
    private String region;
    private String mobile;
    private String sex;
    private String photoblog_url;
    private String email;


    public QueryFriendInfoResult() {

    }


    /**
     * Android uses this static field, which must be named CREATOR, to rebuild instances from a
     * parcel and to make typed arrays for parcelled lists.
     */
    public static final Creator<QueryFriendInfoResult> CREATOR = new Creator<QueryFriendInfoResult>() {

        @Override
        public QueryFriendInfoResult createFromParcel(Parcel source) {
            return new QueryFriendInfoResult(source);
        }

        @Override
        public QueryFriendInfoResult[] newArray(int size) {
            return new QueryFriendInfoResult[size];
        }
    };

    /**
     * Reads must follow the write order in writeToParcel exactly; swapping mobile and sex on one
     * side alone would, for example, put the mobile number into sex.
     */
    private QueryFriendInfoResult(Parcel in) {
        customer_id = in.readString();
        nick_name = in.readString();
        logo_img = in.readString();
        signature = in.readString();
        region = in.readString();
        mobile = in.readString();
        sex = in.readString();
        photoblog_url = in.readString();
        email = in.readString();
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null field is written as null and comes back as null from readString.
        dest.writeString(customer_id);
        dest.writeString(nick_name);
        dest.writeString(logo_img);
        dest.writeString(signature);
        dest.writeString(region);
        dest.writeString(mobile);
        dest.writeString(sex);
        dest.writeString(photoblog_url);
        dest.writeString(email);
    }


    public void setCustomer_id(String customer_id) {
        this.customer_id = customer_id;
    }

    public String getCustomer_id() {
        return customer_id;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setLogo_img(String logo_img) {
        this.logo_img = logo_img;
    }

    public String getLogo_img() {
        return logo_img;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getSignature() {
        return signature;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getRegion() {
        return region;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile() {
        return mobile;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getSex() {
        return sex;
    }

    public void setPhotoblog_url(String photoblog_url) {
        this.photoblog_url = photoblog_url;
    }

    public String getPhotoblog_url() {
        return photoblog_url;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }
}
