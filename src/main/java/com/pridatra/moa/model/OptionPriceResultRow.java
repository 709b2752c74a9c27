/*
 * Holds one row of option pricing, an id, a name and a price, all kept as strings exactly as set,
 * with no parsing or checks, and read back through plain getters.
 */
package com.pridatra.moa.model;

public class OptionPriceResultRow {

    private String option_id;
    private String option_name;
    private String option_price;


    public void setOption_id(String option_id) {
        this.option_id = option_id;
    }

    public String getOption_id() {
        return option_id;
    }

    public void setOption_name(String option_name) {
        this.option_name = option_name;
    }

    public String getOption_name() {
        return option_name;
    }

    public void setOption_price(String option_price) {
        this.option_price = option_price;
    }

    public String getOption_price() {
        return option_price;
    }
}
