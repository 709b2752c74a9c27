/*
 * Holds one price row with id, title, price and price type, all as Strings with plain accessors.
 * The price is kept as text, so any arithmetic needs a parse elsewhere and no rounding happens
 * here.
 */
package com.pridatra.moa.model;

public class ImagePriceResultRow {

    private String price_id;

    private String price_title;

    private String price;

    private String price_type;

    public void setPrice_id(String price_id) {
            this.price_id = price_id;
    }

    public String getPrice_id() {
            return this.price_id;
    }

    public void setPrice_title(String price_title) {
            this.price_title = price_title;
    }

    public String getPrice_title() {
            return this.price_title;
    }

    public void setPrice(String price) {
            this.price = price;
    }

    public String getPrice() {
            return this.price;
    }

    public void setPrice_type(String price_type) {
            this.price_type = price_type;
    }

    public String getPrice_type() {
            return this.price_type;
    }

}
