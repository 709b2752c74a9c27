/*
 * Carries the full detail record of one ad as 44 string fields and lets Android pass it between
 * components as a Parcelable. writeToParcel writes the fields in declaration order. The private
 * Parcel constructor, reached only through CREATOR, reads them back in exactly that order.
 * Together the two sequences are the whole parcel format, so a field that is added, removed or
 * moved must change in both at the same position. Otherwise every later value shifts into the
 * wrong field. No accessor converts anything, so counts, flags, prices and coordinates all stay as
 * text.
 */
package com.pridatra.moa.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AdsDetailResult implements Parcelable {
	/**
	 * Every field starts as null, including numeric-looking ones such as counts and coordinates. A
	 * setter stores its value as given, with no trimming or check.
	 */
	private String ads_id;
	private String ads_category_id;
	private String ads_post;
	private String ads_address1;
	private String ads_address2;
	private String ads_address3;
	private String ads_address4;
	private String ads_address;
	/**
	 * Longitude and latitude are text, so a caller parsing them must handle null or non-numeric
	 * content.
	 */
	private String ads_longitude;
	private String ads_latitude;
	private String ads_url;
	private String ads_moat_datetime;
	private String ads_end_datetime;
	private String ads_title;
	private String ads_memo;
	/**
	 * Each of the three image slots has a value, an alt text and a flag, and there is a separate
	 * imgN_path field further down. Nothing ties a slot's parts together, so each must be set on
	 * its own.
	 */
	private String ads_img1;
	private String ads_img1_alt;
	private String ads_img1_flg;
	private String ads_img2;
	private String ads_img2_alt;
	private String ads_img2_flg;
	private String ads_img3;
	private String ads_img3_alt;
	private String ads_img3_flg;
	private String ads_person_name;
	private String ads_person_tel;
	private String ads_option1;
	private String ads_option1_flg;
	private String ads_agency_code;
	private String category_title;
	private String category_name;
	private String parent_category_id;
	private String img1_path;
	private String img2_path;
	private String img3_path;
	private String ads_email;
	private String favorite_flg;
	/**
	 * Minimum and maximum price are independent strings, and nothing checks that the minimum is
	 * not above the maximum.
	 */
	private String ads_disp_price_min;
	private String ads_disp_price_max;
	/**
	 * The check-in and vote counts are kept apart from their flags, so updating a count never
	 * touches its flag.
	 */
	private String ads_checkin_count;
	private String ads_checkin_flg;
	private String ads_vote_count;
	private String ads_vote_flg;
	private String customer_id;
	
	/**
	 * Leaves every field null; values arrive only through setters.
	 */
	public AdsDetailResult(){
	}	
	
	/**
	 * This constructor is private so that reconstruction goes through CREATOR. Each readString
	 * consumes the next string in the parcel, so this sequence must mirror writeToParcel one to
	 * one. For example, reading ads_post before ads_category_id would silently swap those two
	 * values, with no error raised.
	 */
	private AdsDetailResult(Parcel in) {
		ads_id				= in.readString();
		ads_category_id		= in.readString();
		ads_post			= in.readString();
		ads_address1		= in.readString();
		ads_address2		= in.readString();
		ads_address3		= in.readString();
		ads_address4		= in.readString();
		ads_address			= in.readString();
		ads_longitude		= in.readString();
		ads_latitude		= in.readString();
		ads_url				= in.readString();
		ads_moat_datetime	= in.readString();
		ads_end_datetime	= in.readString();
		ads_title			= in.readString();
		ads_memo			= in.readString();
		ads_img1			= in.readString();
		ads_img1_alt		= in.readString();
		ads_img1_flg		= in.readString();
		ads_img2			= in.readString();
		ads_img2_alt		= in.readString();
		ads_img2_flg		= in.readString();
		ads_img3			= in.readString();
		ads_img3_alt		= in.readString();
		ads_img3_flg		= in.readString();
		ads_person_name		= in.readString();
		ads_person_tel		= in.readString();
		ads_option1			= in.readString();
		ads_option1_flg		= in.readString();
		ads_agency_code		= in.readString();
		// The category fields sit here, between the ad's own fields and the image paths, matching
		// the same point in writeToParcel.
		category_title		= in.readString();
		category_name		= in.readString();
		parent_category_id	= in.readString();
		img1_path			= in.readString();
		img2_path			= in.readString();
		img3_path			= in.readString();
		ads_email			= in.readString();
		favorite_flg		= in.readString();
		ads_disp_price_min	= in.readString();
		ads_disp_price_max	= in.readString();
		ads_checkin_count	= in.readString();
		ads_checkin_flg		= in.readString();
		ads_vote_count		= in.readString();
		ads_vote_flg		= in.readString();
		// customer_id is the last value read and written. A new field appended after it in both
		// methods leaves every earlier position intact.
		customer_id			= in.readString();
	}


	/**
	 * Android finds this creator by the exact name CREATOR as a public static field when it
	 * unparcels. Renaming it or dropping static breaks reading from a Parcel.
	 */
	public static final Parcelable.Creator<AdsDetailResult> CREATOR = new Parcelable.Creator<AdsDetailResult>() {
		public AdsDetailResult createFromParcel(Parcel in) {
			return new AdsDetailResult(in);
		}
		
		// Returns an array of the requested size with every slot null; filling it is up to the
		// caller.
		public AdsDetailResult[] newArray(int size) {
			return new AdsDetailResult[size];
		}
	};

	@Override
	public int describeContents() {
		// Returns 0 because the object holds only strings and no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The flags argument is not consulted. Parcel.writeString accepts null, and readString
		// gives null back, so unset fields survive a round trip as null.
		dest.writeString(ads_id);
		dest.writeString(ads_category_id);
		dest.writeString(ads_post);
		dest.writeString(ads_address1);
		dest.writeString(ads_address2);
		dest.writeString(ads_address3);
		dest.writeString(ads_address4);
		dest.writeString(ads_address);
		dest.writeString(ads_longitude);
		dest.writeString(ads_latitude);
		dest.writeString(ads_url);
		dest.writeString(ads_moat_datetime);
		dest.writeString(ads_end_datetime);
		dest.writeString(ads_title);
		dest.writeString(ads_memo);
		dest.writeString(ads_img1);
		dest.writeString(ads_img1_alt);
		dest.writeString(ads_img1_flg);
		dest.writeString(ads_img2);
		dest.writeString(ads_img2_alt);
		dest.writeString(ads_img2_flg);
		dest.writeString(ads_img3);
		dest.writeString(ads_img3_alt);
		dest.writeString(ads_img3_flg);
		dest.writeString(ads_person_name);
		dest.writeString(ads_person_tel);
		dest.writeString(ads_option1);
		dest.writeString(ads_option1_flg);
		dest.writeString(ads_agency_code);
		dest.writeString(category_title);
		dest.writeString(category_name);
		dest.writeString(parent_category_id);
		dest.writeString(img1_path);
		dest.writeString(img2_path);
		dest.writeString(img3_path);
		dest.writeString(ads_email);
		dest.writeString(favorite_flg);
		dest.writeString(ads_disp_price_min);
		dest.writeString(ads_disp_price_max);
		dest.writeString(ads_checkin_count);
		dest.writeString(ads_checkin_flg);
		dest.writeString(ads_vote_count);
		dest.writeString(ads_vote_flg);
		dest.writeString(customer_id);
	}
	
	/**
	 * Each setter stores the reference it receives and each getter returns it, with no derived
	 * state, so changing one field never affects another.
	 */
	public void setAds_id(String ads_id){
		this.ads_id = ads_id;
	}
	
	public String getAds_id(){
		return ads_id;
	}
	
	public void setAds_category_id(String ads_category_id){
		this.ads_category_id = ads_category_id;
	}
	
	public String getAds_category_id(){
		return ads_category_id;
	}
	
	public void setAds_post(String ads_post){
		this.ads_post = ads_post;
	}
	
	public String getAds_post(){
		return ads_post;
	}
	
	public void setAds_address1(String ads_address1){
		this.ads_address1 = ads_address1;
	}
	
	public String getAds_address1(){
		return ads_address1;
	}
	
	public void setAds_address2(String ads_address2){
		this.ads_address2 = ads_address2;
	}
	
	public String getAds_address2(){
		return ads_address2;
	}
	
	public void setAds_address3(String ads_address3){
		this.ads_address3 = ads_address3;
	}
	
	public String getAds_address3(){
		return ads_address3;
	}
	
	public void setAds_address4(String ads_address4){
		this.ads_address4 = ads_address4;
	}
	
	public String getAds_address4(){
		return ads_address4;
	}
	
	public void setAds_address(String ads_address){
		this.ads_address = ads_address;
	}
	
	public String getAds_address(){
		return ads_address;
	}
	
	/**
	 * Stored verbatim, so a value like "139.7" or an empty string passes through unchanged.
	 */
	public void setAds_longitude(String ads_longitude){
		this.ads_longitude = ads_longitude;
	}
	
	public String getAds_longitude(){
		return ads_longitude;
	}
	
	public void setAds_latitude(String ads_latitude){
		this.ads_latitude = ads_latitude;
	}
	
	public String getAds_latitude(){
		return ads_latitude;
	}
	
	public void setAds_url(String ads_url){
		this.ads_url = ads_url;
	}
	
	public String getAds_url(){
		return ads_url;
	}
	
	/**
	 * Both datetimes are raw text with no enforced format, so ordering or comparing them requires
	 * parsing by the caller.
	 */
	public void setAds_moat_datetime(String ads_moat_datetime){
		this.ads_moat_datetime = ads_moat_datetime;
	}
	
	public String getAds_moat_datetime(){
		return ads_moat_datetime;
	}
	
	public void setAds_end_datetime(String ads_end_datetime){
		this.ads_end_datetime = ads_end_datetime;
	}
	
	public String getAds_end_datetime(){
		return ads_end_datetime;
	}
	
	public void setAds_title(String ads_title){
		this.ads_title = ads_title;
	}
	
	public String getAds_title(){
		return ads_title;
	}
	
	public void setAds_memo(String ads_memo){
		this.ads_memo = ads_memo;
	}
	
	public String getAds_memo(){
		return ads_memo;
	}
	
	public void setAds_img1(String ads_img1){
		this.ads_img1 = ads_img1;
	}
	
	public String getAds_img1(){
		return ads_img1;
	}
	
	public void setAds_img1_alt(String ads_img1_alt){
		this.ads_img1_alt = ads_img1_alt;
	}
	
	public String getAds_img1_alt(){
		return ads_img1_alt;
	}
	
	/**
	 * The _flg values are free-form strings that this class never interprets.
	 */
	public void setAds_img1_flg(String ads_img1_flg){
		this.ads_img1_flg = ads_img1_flg;
	}
	
	public String getAds_img1_flg(){
		return ads_img1_flg;
	}
	
	public void setAds_img2(String ads_img2){
		this.ads_img2 = ads_img2;
	}
	
	public String getAds_img2(){
		return ads_img2;
	}
	
	public void setAds_img2_alt(String ads_img2_alt){
		this.ads_img2_alt = ads_img2_alt;
	}
	
	public String getAds_img2_alt(){
		return ads_img2_alt;
	}
	
	public void setAds_img2_flg(String ads_img2_flg){
		this.ads_img2_flg = ads_img2_flg;
	}
	
	public String getAds_img2_flg(){
		return ads_img2_flg;
	}
	
	public void setAds_img3(String ads_img3){
		this.ads_img3 = ads_img3;
	}
	
	public String getAds_img3(){
		return ads_img3;
	}
	
	public void setAds_img3_alt(String ads_img3_alt){
		this.ads_img3_alt = ads_img3_alt;
	}
	
	public String getAds_img3_alt(){
		return ads_img3_alt;
	}
	
	public void setAds_img3_flg(String ads_img3_flg){
		this.ads_img3_flg = ads_img3_flg;
	}
	
	public String getAds_img3_flg(){
		return ads_img3_flg;
	}
	
	public void setAds_person_name(String ads_person_name){
		this.ads_person_name = ads_person_name;
	}
	
	public String getAds_person_name(){
		return ads_person_name;
	}
	
	public void setAds_person_tel(String ads_person_tel){
		this.ads_person_tel = ads_person_tel;
	}
	
	public String getAds_person_tel(){
		return ads_person_tel;
	}
	
	public void setAds_option1(String ads_option1){
		this.ads_option1 = ads_option1;
	}
	
	public String getAds_option1(){
		return ads_option1;
	}
	
	public void setAds_option1_flg(String ads_option1_flg){
		this.ads_option1_flg = ads_option1_flg;
	}
	
	public String getAds_option1_flg(){
		return ads_option1_flg;
	}
	
	public void setAds_agency_code(String ads_agency_code){
		this.ads_agency_code = ads_agency_code;
	}
	
	public String getAds_agency_code(){
		return ads_agency_code;
	}
	
	public void setCategory_title(String category_title){
		this.category_title = category_title;
	}
	
	public String getCategory_title(){
		return category_title;
	}
	
	public void setCategory_name(String category_name){
		this.category_name = category_name;
	}
	
	public String getCategory_name(){
		return category_name;
	}
	
	public void setParent_category_id(String parent_category_id){
		this.parent_category_id = parent_category_id;
	}
	
	public String getParent_category_id(){
		return parent_category_id;
	}
	
	/**
	 * The accessor order here differs from the parcel order, where ads_email follows img3_path.
	 * Only the order inside writeToParcel and the Parcel constructor matters.
	 */
	public void setAds_email(String ads_email){
		this.ads_email = ads_email;
	}
	
	public String getAds_email(){
		return ads_email;
	}
	
	public void setImg1_path(String img1_path){
		this.img1_path = img1_path;
	}
	
	public String getImg1_path(){
		return img1_path;
	}
	
	public void setImg2_path(String img2_path){
		this.img2_path = img2_path;
	}
	
	public String getImg2_path(){
		return img2_path;
	}
	
	public void setImg3_path(String img3_path){
		this.img3_path = img3_path;
	}
	
	public String getImg3_path(){
		return img3_path;
	}
	
	/**
	 * A setter call on an unparceled copy changes only that copy, not the object originally
	 * written.
	 */
	public void setFavorite_flg(String favorite_flg){
		this.favorite_flg = favorite_flg;
	}
	
	public String getFavorite_flg(){
		return favorite_flg;
	}
	
	public void setAds_disp_price_min(String ads_disp_price_min){
		this.ads_disp_price_min = ads_disp_price_min;
	}
	
	public String getAds_disp_price_min(){
		return ads_disp_price_min;
	}
	
	public void setAds_disp_price_max(String ads_disp_price_max){
		this.ads_disp_price_max = ads_disp_price_max;
	}
	
	public String getAds_disp_price_max(){
		return ads_disp_price_max;
	}
	
	/**
	 * A count is a string, so incrementing it means parsing, adding and setting it back.
	 */
	public void setAds_checkin_count(String ads_checkin_count){
		this.ads_checkin_count = ads_checkin_count;
	}
	
	public String getAds_checkin_count(){
		return ads_checkin_count;
	}
	
	
	public void setAds_checkin_flg(String ads_checkin_flg){
		this.ads_checkin_flg = ads_checkin_flg;
	}
	
	public String getAds_checkin_flg(){
		return ads_checkin_flg;
	}

	public void setAds_vote_count(String ads_vote_count){
		this.ads_vote_count = ads_vote_count;
	}
	
	public String getAds_vote_count(){
		return ads_vote_count;
	}
	
	
	public void setAds_vote_flg(String ads_vote_flg){
		this.ads_vote_flg = ads_vote_flg;
	}
	
	public String getAds_vote_flg(){
		return ads_vote_flg;
	}
	
	/**
	 * Last in parcel order; see the constructor's final read.
	 */
	public void setCustomer_id(String customer_id){
		this.customer_id = customer_id;
	}
	
	public String getCustomer_id(){
		return customer_id;
	}
}
