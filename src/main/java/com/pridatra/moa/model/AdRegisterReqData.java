/*
 * Holds an ad posting as a set of string fields filled in through setters, then turns them into
 * either a multipart HTTP body or a JSON string. Both outputs put the ticket inherited from
 * ReqData under the key pass_string and pass every value through MoaUtil.getEmpty. The conversion
 * methods read the fields when they are called, so every setter has to run before
 * toMultipartEntity or toString. toMultipartEntity attaches up to three image files, each one only
 * when its flag and path allow it, while toString writes every image field as plain text. Nothing
 * is parsed or validated here, so coordinates, dates and prices leave this class exactly as the
 * caller gave them.
 */
package com.pridatra.moa.model;

import android.util.Log;

import com.pridatra.moa.util.MoaUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;

/**
 * 广告发布接口
 */
public class AdRegisterReqData extends ReqData {

    /**
     * One charset shared by every StringBody, so non-ASCII text such as titles, memos and
     * addresses is encoded as UTF-8 in each multipart part instead of the library's default
     * charset.
     */
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private String ads_id;
    private String ads_category_id;
    private String ads_post;
    private String ads_address1;
    private String ads_address2;
    private String ads_address3;
    private String ads_address4;
    private String ads_address;
    /**
     * Longitude and latitude stay strings and are sent verbatim, with no numeric check or range
     * clamp in this class.
     */
    private String ads_longitude;
    private String ads_latitude;
    private String ads_url;
    /**
     * These date and time strings are passed on as given; nothing here parses them or compares the
     * two.
     */
    private String ads_moat_datetime;
    private String ads_end_datetime;
    private String ads_title;
    private String ads_memo;
    /**
     * Local file path of the first image: the multipart body uploads the file at this path, while
     * toString sends the path text itself.
     */
    private String ads_img1;
    private String ads_img1_alt;
    /**
     * Upload gate for image 1: only the exact string "1" lets toMultipartEntity attach the file;
     * null or any other value drops all three image-1 parts from the body.
     */
    private String ads_img1_flg;
    private String ads_img2;
    private String ads_img2_alt;
    private String ads_img2_flg;
    private String ads_img3;
    private String ads_img3_alt;
    private String ads_img3_flg;
    private String ads_person_name;
    private String ads_person_tel;
    private String ads_email;
    private String ads_receipt_name;
    private String ads_receipt_type;
    /**
     * The period id and its two dates are sent unchanged and are not checked against each other.
     */
    private String ads_period_id;
    private String ads_period_moat_date;
    private String ads_period_end_date;
    private String ads_option1;
    private String ads_option1_flg;
    /**
     * Price and tax are strings too, so no arithmetic or rounding happens here; whatever text the
     * caller formats is what gets sent.
     */
    private String ads_amt_price;
    private String ads_tax_price;
    private String ads_point;
    private String ads_agency_code;
    private String action_flg;
    private String ads_type;
    private String ads_disp_price_min;
    private String ads_disp_price_max;

    /**
     * Builds the multipart body one part at a time from the current field values. Text parts are
     * always present even when a value is empty, while each image contributes its file, alt and
     * flag parts together or not at all. If a StringBody constructor throws
     * UnsupportedEncodingException, the catch only prints the trace and the partly filled entity
     * is still returned, holding just the parts added before the failure.
     */
    public MultipartEntity toMultipartEntity(){

        MultipartEntity result = new MultipartEntity();


        try {

            // Logs only a boolean saying whether the ticket is empty, not the ticket text itself.
            Log.d("AdRegisterReqData", "this.getTicket() is empty = " + "".equals(MoaUtil.getEmpty(this.getTicket())));
            // The ticket goes in first under pass_string, ahead of all the ad fields.
            result.addPart("pass_string",new StringBody(MoaUtil.getEmpty(this.getTicket()), UTF8));

            result.addPart("ads_id",new StringBody(MoaUtil.getEmpty(ads_id), UTF8));
            result.addPart("ads_category_id",new StringBody(MoaUtil.getEmpty(ads_category_id), UTF8));
            result.addPart("ads_post", new StringBody(MoaUtil.getEmpty(ads_post), UTF8));
            result.addPart("ads_address1",new StringBody(MoaUtil.getEmpty(ads_address1), UTF8));
            result.addPart("ads_address2",new StringBody(MoaUtil.getEmpty(ads_address2), UTF8));
            result.addPart("ads_address3",new StringBody(MoaUtil.getEmpty(ads_address3), UTF8));
            result.addPart("ads_address4",new StringBody(MoaUtil.getEmpty(ads_address4), UTF8));
            result.addPart("ads_address",new StringBody(MoaUtil.getEmpty(ads_address), UTF8));
            result.addPart("ads_longitude",new StringBody(MoaUtil.getEmpty(ads_longitude), UTF8));
            result.addPart("ads_latitude",new StringBody(MoaUtil.getEmpty(ads_latitude), UTF8));
            result.addPart("ads_url",new StringBody(MoaUtil.getEmpty(ads_url), UTF8));
            result.addPart("ads_moat_datetime",new StringBody(MoaUtil.getEmpty(ads_moat_datetime), UTF8));
            result.addPart("ads_end_datetime",new StringBody(MoaUtil.getEmpty(ads_end_datetime), UTF8));
            result.addPart("ads_title",new StringBody(MoaUtil.getEmpty(ads_title), UTF8));
            result.addPart("ads_memo",new StringBody(MoaUtil.getEmpty(ads_memo), UTF8));

            // Both conditions must hold: the flag must equal "1" exactly (a null flag simply
            // fails, because equals is called on the literal), and the path must be non-blank
            // after trimming. Example: flag "1" with path "   " trims to "" and is skipped, and
            // flag "0" with a real path is skipped too. The trim applies only to this test; the
            // File below gets the untrimmed path.
            if("1".equals(ads_img1_flg)&&!"".equals(MoaUtil.getEmpty(ads_img1).trim())){
                // FileBody keeps the File and reads its bytes when the entity is written out, so a
                // missing or unreadable path shows up at send time, not while building here.
                result.addPart("ads_img1",new FileBody(new File(MoaUtil.getEmpty(ads_img1))));
                // Alt text and flag travel only with their image, so when the file is not attached
                // the body carries no ads_img1_alt or ads_img1_flg at all.
                result.addPart("ads_img1_alt",new StringBody(MoaUtil.getEmpty(ads_img1_alt), UTF8));
                result.addPart("ads_img1_flg",new StringBody(MoaUtil.getEmpty(ads_img1_flg), UTF8));
            }
            // Same gate as image 1, checked on its own, so image 2 can be sent while image 1 is
            // skipped.
            if("1".equals(ads_img2_flg)&&!"".equals(MoaUtil.getEmpty(ads_img2).trim())){
                result.addPart("ads_img2",new FileBody(new File(MoaUtil.getEmpty(ads_img2))));
                result.addPart("ads_img2_alt",new StringBody(MoaUtil.getEmpty(ads_img2_alt), UTF8));
                result.addPart("ads_img2_flg",new StringBody(MoaUtil.getEmpty(ads_img2_flg), UTF8));
            }
            // Same gate again for image 3, independent of the first two images.
            if("1".equals(ads_img3_flg)&&!"".equals(MoaUtil.getEmpty(ads_img3).trim())){
                result.addPart("ads_img3",new FileBody(new File(MoaUtil.getEmpty(ads_img3))));
                result.addPart("ads_img3_alt",new StringBody(MoaUtil.getEmpty(ads_img3_alt), UTF8));
                result.addPart("ads_img3_flg",new StringBody(MoaUtil.getEmpty(ads_img3_flg), UTF8));
            }

            // From here on every part is added unconditionally, with no flag deciding whether it
            // appears.
            result.addPart("ads_person_name",new StringBody(MoaUtil.getEmpty(ads_person_name), UTF8));
            result.addPart("ads_person_tel",new StringBody(MoaUtil.getEmpty(ads_person_tel), UTF8));
            result.addPart("ads_email",new StringBody(MoaUtil.getEmpty(ads_email), UTF8));
            result.addPart("ads_receipt_name",new StringBody(MoaUtil.getEmpty(ads_receipt_name), UTF8));
            result.addPart("ads_receipt_type",new StringBody(MoaUtil.getEmpty(ads_receipt_type), UTF8) );
            result.addPart("ads_period_id",new StringBody(MoaUtil.getEmpty(ads_period_id), UTF8) );
            result.addPart("ads_period_moat_date",new StringBody(MoaUtil.getEmpty(ads_period_moat_date), UTF8) );
            result.addPart("ads_period_end_date",new StringBody(MoaUtil.getEmpty(ads_period_end_date), UTF8) );
            // The option and its flag are both always sent; unlike the image flags,
            // ads_option1_flg does not decide whether ads_option1 is included.
            result.addPart("ads_option1", new StringBody(MoaUtil.getEmpty(ads_option1), UTF8) );
            result.addPart("ads_option1_flg",new StringBody(MoaUtil.getEmpty(ads_option1_flg), UTF8) );
            result.addPart("ads_amt_price",new StringBody(MoaUtil.getEmpty(ads_amt_price), UTF8));
            result.addPart("ads_tax_price",new StringBody(MoaUtil.getEmpty(ads_tax_price), UTF8));
            result.addPart("ads_point",new StringBody(MoaUtil.getEmpty(ads_point), UTF8) );
            result.addPart("ads_agency_code",new StringBody(MoaUtil.getEmpty(ads_agency_code), UTF8) );
            result.addPart("action_flg", new StringBody(MoaUtil.getEmpty(action_flg), UTF8) );
            result.addPart("ads_type", new StringBody(MoaUtil.getEmpty(ads_type), UTF8) );

            // The minimum and maximum display prices are sent as given, with no check that the
            // minimum is at most the maximum.
            result.addPart("ads_disp_price_min",new StringBody(MoaUtil.getEmpty(ads_disp_price_min), UTF8) );
            result.addPart("ads_disp_price_max",new StringBody(MoaUtil.getEmpty(ads_disp_price_max), UTF8) );

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Serializes the data as a flat JSON object of strings, built from a HashMap, so the key order
     * in the output is not fixed. Unlike the multipart form, no field is gated: the image values
     * are the path strings rather than file contents, and they are written whatever their flags
     * say.
     */
    @Override
    public String toString() {
        Map<String, String> jsonMap = new HashMap<String, String>();

        jsonMap.put("pass_string",MoaUtil.getEmpty(this.getTicket()));

        jsonMap.put("ads_id",MoaUtil.getEmpty(ads_id) );
        jsonMap.put("ads_category_id",MoaUtil.getEmpty(ads_category_id) );
        jsonMap.put("ads_post", MoaUtil.getEmpty(ads_post) );
        jsonMap.put("ads_address1",MoaUtil.getEmpty(ads_address1) );
        jsonMap.put("ads_address2",MoaUtil.getEmpty(ads_address2) );
        jsonMap.put("ads_address3",MoaUtil.getEmpty(ads_address3) );
        jsonMap.put("ads_address4",MoaUtil.getEmpty(ads_address4) );
        jsonMap.put("ads_address",MoaUtil.getEmpty(ads_address) );
        jsonMap.put("ads_longitude",MoaUtil.getEmpty(ads_longitude) );
        jsonMap.put("ads_latitude",MoaUtil.getEmpty(ads_latitude));
        jsonMap.put("ads_url",MoaUtil.getEmpty(ads_url) );
        jsonMap.put("ads_moat_datetime",MoaUtil.getEmpty(ads_moat_datetime) );
        jsonMap.put("ads_end_datetime",MoaUtil.getEmpty(ads_end_datetime) );
        jsonMap.put("ads_title",MoaUtil.getEmpty(ads_title) );
        jsonMap.put("ads_memo",MoaUtil.getEmpty(ads_memo) );

        // All three images' path, alt and flag entries are always included; a flag of "0" still
        // appears in the JSON as "0".
        jsonMap.put("ads_img1",MoaUtil.getEmpty(ads_img1) );
        jsonMap.put("ads_img1_alt",MoaUtil.getEmpty(ads_img1_alt) );
        jsonMap.put("ads_img1_flg",MoaUtil.getEmpty(ads_img1_flg) );
        jsonMap.put("ads_img2",MoaUtil.getEmpty(ads_img2) );
        jsonMap.put("ads_img2_alt",MoaUtil.getEmpty(ads_img2_alt) );
        jsonMap.put("ads_img2_flg",MoaUtil.getEmpty(ads_img2_flg) );
        jsonMap.put("ads_img3",MoaUtil.getEmpty(ads_img3) );
        jsonMap.put("ads_img3_alt",MoaUtil.getEmpty(ads_img3_alt) );
        jsonMap.put("ads_img3_flg",MoaUtil.getEmpty(ads_img3_flg) );

        jsonMap.put("ads_person_name",MoaUtil.getEmpty(ads_person_name) );
        jsonMap.put("ads_person_tel",MoaUtil.getEmpty(ads_person_tel) );


        jsonMap.put("ads_receipt_name",MoaUtil.getEmpty(ads_receipt_name) );
        jsonMap.put("ads_receipt_type",MoaUtil.getEmpty(ads_receipt_type) );
        jsonMap.put("ads_period_id",MoaUtil.getEmpty(ads_period_id) );
        jsonMap.put("ads_period_moat_date",MoaUtil.getEmpty(ads_period_moat_date) );
        jsonMap.put("ads_period_end_date",MoaUtil.getEmpty(ads_period_end_date) );
        jsonMap.put("ads_option1",MoaUtil.getEmpty(ads_option1) );
        jsonMap.put("ads_option1_flg",MoaUtil.getEmpty(ads_option1_flg) );
        jsonMap.put("ads_amt_price",MoaUtil.getEmpty(ads_amt_price) );
        jsonMap.put("ads_tax_price",MoaUtil.getEmpty(ads_tax_price) );
        jsonMap.put("ads_point",MoaUtil.getEmpty(ads_point) );
        jsonMap.put("ads_agency_code",MoaUtil.getEmpty(ads_agency_code) );
        jsonMap.put("action_flg",MoaUtil.getEmpty(action_flg) );
        jsonMap.put("ads_type",MoaUtil.getEmpty(ads_type) );

        jsonMap.put("ads_disp_price_min",MoaUtil.getEmpty(ads_disp_price_min) );
        jsonMap.put("ads_disp_price_max",MoaUtil.getEmpty(ads_disp_price_max) );

        // JSONObject escapes each value, so quotes or line breaks in titles and memos still give
        // valid JSON text.
        return new JSONObject(jsonMap).toString();
    }

    /**
     * Returns null instead of a list, so a caller asking for name/value pairs must check for null;
     * the data is available only through toMultipartEntity and toString.
     */
    @Override
    public List<NameValuePair> toNamePairs() {
        return null;
    }

    /**
     * Setters store values as given, without trimming or checks; the conversion methods read them
     * later.
     */
    public void setAds_id(String ads_id) {
        this.ads_id = ads_id;
    }

    public String getAds_id() {
        return ads_id;
    }

    public void setAds_category_id(String ads_category_id) {
        this.ads_category_id = ads_category_id;
    }

    public String getAds_category_id() {
        return ads_category_id;
    }

    public void setAds_post(String ads_post) {
        this.ads_post = ads_post;
    }

    public String getAds_post() {
        return ads_post;
    }

    public void setAds_address1(String ads_address1) {
        this.ads_address1 = ads_address1;
    }

    public String getAds_address1() {
        return ads_address1;
    }

    public void setAds_address2(String ads_address2) {
        this.ads_address2 = ads_address2;
    }

    public String getAds_address2() {
        return ads_address2;
    }

    public void setAds_address3(String ads_address3) {
        this.ads_address3 = ads_address3;
    }

    public String getAds_address3() {
        return ads_address3;
    }

    public void setAds_address4(String ads_address4) {
        this.ads_address4 = ads_address4;
    }

    public String getAds_address4() {
        return ads_address4;
    }

    public void setAds_address(String ads_address) {
        this.ads_address = ads_address;
    }

    public String getAds_address() {
        return ads_address;
    }

    public void setAds_longitude(String ads_longitude) {
        this.ads_longitude = ads_longitude;
    }

    public String getAds_longitude() {
        return ads_longitude;
    }

    public void setAds_latitude(String ads_latitude) {
        this.ads_latitude = ads_latitude;
    }

    public String getAds_latitude() {
        return ads_latitude;
    }

    public void setAds_url(String ads_url) {
        this.ads_url = ads_url;
    }

    public String getAds_url() {
        return ads_url;
    }

    public void setAds_moat_datetime(String ads_moat_datetime) {
        this.ads_moat_datetime = ads_moat_datetime;
    }

    public String getAds_moat_datetime() {
        return ads_moat_datetime;
    }

    public void setAds_end_datetime(String ads_end_datetime) {
        this.ads_end_datetime = ads_end_datetime;
    }

    public String getAds_end_datetime() {
        return ads_end_datetime;
    }

    public void setAds_title(String ads_title) {
        this.ads_title = ads_title;
    }

    public String getAds_title() {
        return ads_title;
    }

    public void setAds_memo(String ads_memo) {
        this.ads_memo = ads_memo;
    }

    public String getAds_memo() {
        return ads_memo;
    }

    /**
     * Stores a local file path; the file is attached only if ads_img1_flg is "1" when
     * toMultipartEntity runs.
     */
    public void setAds_img1(String ads_img1) {
        this.ads_img1 = ads_img1;
    }

    public String getAds_img1() {
        return ads_img1;
    }

    public void setAds_img1_alt(String ads_img1_alt) {
        this.ads_img1_alt = ads_img1_alt;
    }

    public String getAds_img1_alt() {
        return ads_img1_alt;
    }

    /**
     * Only the exact value "1" enables the image-1 upload; setting the flag after building the
     * entity has no effect on that entity.
     */
    public void setAds_img1_flg(String ads_img1_flg) {
        this.ads_img1_flg = ads_img1_flg;
    }

    public String getAds_img1_flg() {
        return ads_img1_flg;
    }

    public void setAds_img2(String ads_img2) {
        this.ads_img2 = ads_img2;
    }

    public String getAds_img2() {
        return ads_img2;
    }

    public void setAds_img2_alt(String ads_img2_alt) {
        this.ads_img2_alt = ads_img2_alt;
    }

    public String getAds_img2_alt() {
        return ads_img2_alt;
    }

    public void setAds_img2_flg(String ads_img2_flg) {
        this.ads_img2_flg = ads_img2_flg;
    }

    public String getAds_img2_flg() {
        return ads_img2_flg;
    }

    public void setAds_img3(String ads_img3) {
        this.ads_img3 = ads_img3;
    }

    public String getAds_img3() {
        return ads_img3;
    }

    public void setAds_img3_alt(String ads_img3_alt) {
        this.ads_img3_alt = ads_img3_alt;
    }

    public String getAds_img3_alt() {
        return ads_img3_alt;
    }

    public void setAds_img3_flg(String ads_img3_flg) {
        this.ads_img3_flg = ads_img3_flg;
    }

    public String getAds_img3_flg() {
        return ads_img3_flg;
    }


    public void setAds_person_name(String ads_person_name) {
        this.ads_person_name = ads_person_name;
    }

    public String getAds_person_name() {
        return ads_person_name;
    }

    public void setAds_person_tel(String ads_person_tel) {
        this.ads_person_tel = ads_person_tel;
    }

    public String getAds_person_tel() {
        return ads_person_tel;
    }

    public void setAds_receipt_name(String ads_receipt_name) {
        this.ads_receipt_name = ads_receipt_name;
    }

    public String getAds_receipt_name() {
        return ads_receipt_name;
    }

    public void setAds_receipt_type(String ads_receipt_type) {
        this.ads_receipt_type = ads_receipt_type;
    }

    public String getAds_receipt_type() {
        return ads_receipt_type;
    }

    public void setAds_period_id(String ads_period_id) {
        this.ads_period_id = ads_period_id;
    }

    public String getAds_period_id() {
        return ads_period_id;
    }

    public void setAds_period_moat_date(String ads_period_moat_date) {
        this.ads_period_moat_date = ads_period_moat_date;
    }

    public String getAds_period_moat_date() {
        return ads_period_moat_date;
    }

    public void setAds_period_end_date(String ads_period_end_date) {
        this.ads_period_end_date = ads_period_end_date;
    }

    public String getAds_period_end_date() {
        return ads_period_end_date;
    }

    public void setAds_option1(String ads_option1) {
        this.ads_option1 = ads_option1;
    }

    public String getAds_option1() {
        return ads_option1;
    }

    public void setAds_option1_flg(String ads_option1_flg) {
        this.ads_option1_flg = ads_option1_flg;
    }

    public String getAds_option1_flg() {
        return ads_option1_flg;
    }

    public void setAds_amt_price(String ads_amt_price) {
        this.ads_amt_price = ads_amt_price;
    }

    public String getAds_amt_price() {
        return ads_amt_price;
    }

    public void setAds_tax_price(String ads_tax_price) {
        this.ads_tax_price = ads_tax_price;
    }

    public String getAds_tax_price() {
        return ads_tax_price;
    }

    public void setAds_point(String ads_point) {
        this.ads_point = ads_point;
    }

    public String getAds_point() {
        return ads_point;
    }

    public void setAds_agency_code(String ads_agency_code) {
        this.ads_agency_code = ads_agency_code;
    }

    public String getAds_agency_code() {
        return ads_agency_code;
    }

    public void setAction_flg(String action_flg) {
        this.action_flg = action_flg;
    }

    public String getAction_flg() {
        return action_flg;
    }

    public void setAds_email(String ads_email) {
        this.ads_email = ads_email;
    }

    public String getAds_email() {
        return ads_email;
    }

    public void setAds_type(String ads_type) {
        this.ads_type = ads_type;
    }

    public String getAds_type() {
        return ads_type;
    }

    public void setAds_disp_price_min(String ads_disp_price_min) {
        this.ads_disp_price_min = ads_disp_price_min;
    }

    public String getAds_disp_price_min() {
        return ads_disp_price_min;
    }

    public void setAds_disp_price_max(String ads_disp_price_max) {
        this.ads_disp_price_max = ads_disp_price_max;
    }

    public String getAds_disp_price_max() {
        return ads_disp_price_max;
    }
}
