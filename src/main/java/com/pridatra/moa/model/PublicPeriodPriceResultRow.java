/*
 * Holds one row of the public period price list: id, name, price, date and type, all as strings.
 * Nothing here parses or validates them, so price and date keep whatever text they were set with,
 * and any field never set reads back as null. Rows are collected in the public period list of
 * PaymentPriceQueryResult.
 */
package com.pridatra.moa.model;

public class PublicPeriodPriceResultRow {

    private String ads_period_id;
    private String ads_period_name;
    private String ads_period_price;
    private String ads_period_date;
    private String ads_period_type;

    public void setAds_period_id(String ads_period_id) {
        this.ads_period_id = ads_period_id;
    }

    public String getAds_period_id() {
        return ads_period_id;
    }

    public void setAds_period_name(String ads_period_name) {
        this.ads_period_name = ads_period_name;
    }

    public String getAds_period_name() {
        return ads_period_name;
    }

    public void setAds_period_price(String ads_period_price) {
        this.ads_period_price = ads_period_price;
    }

    public String getAds_period_price() {
        return ads_period_price;
    }

    public void setAds_period_date(String ads_period_date) {
        this.ads_period_date = ads_period_date;
    }

    public String getAds_period_date() {
        return ads_period_date;
    }

    public void setAds_period_type(String ads_period_type) {
        this.ads_period_type = ads_period_type;
    }

    public String getAds_period_type() {
        return ads_period_type;
    }
}
