/*
 * Holds price figures as text: category, option and period names with their money fields, a photo
 * amount with its description, plus point, amount and tax. Each field is set and read by its own
 * pair of accessors and nothing is calculated, so amount is never checked against the sum of the
 * other figures.
 */
package com.pridatra.moa.model;

public class AdMoneyQueryResult {
    private String categoryName;
    private String categoryMoney;
    private String optionName;
    private String periodName;
    /**
     * Figures are strings, so currency formatting or separators survive as given, and any
     * arithmetic needs parsing first; an unset figure reads as null.
     */
    private String point;
    private String amount;
    private String tax;
    private String optionMoney;
    private String periodMoney;
    private String photoMoneyDescp;
    private String photoMoney;

    /**
     * Setters are listed in reverse of the field order, but each writes only its own field, so the
     * order has no effect.
     */
    public void setPhotoMoney(String photoMoney) {
        this.photoMoney = photoMoney;
    }

    public String getPhotoMoney() {
        return this.photoMoney;
    }

    public void setPhotoMoneyDescp(String photoMoneyDescp) {
        this.photoMoneyDescp = photoMoneyDescp;
    }

    public String getPhotoMoneyDescp() {
        return this.photoMoneyDescp;
    }

    public void setPeriodMoney(String periodMoney) {
        this.periodMoney = periodMoney;
    }

    public String getPeriodMoney() {
        return this.periodMoney;
    }

    public void setOptionMoney(String optionMoney) {
        this.optionMoney = optionMoney;
    }

    public String getOptionMoney() {
        return this.optionMoney;
    }

    public void setTax(String tax) {
        this.tax = tax;
    }

    public String getTax() {
        return this.tax;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAmount() {
        return this.amount;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public String getPoint() {
        return this.point;
    }

    public void setPeriodName(String periodName) {
        this.periodName = periodName;
    }

    public String getPeriodName() {
        return this.periodName;
    }

    public void setOptionName(String optionName) {
        this.optionName = optionName;
    }

    public String getOptionName() {
        return this.optionName;
    }

    public void setCategoryMoney(String categoryMoney) {
        this.categoryMoney = categoryMoney;
    }

    public String getCategoryMoney() {
        return this.categoryMoney;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryName() {
        return this.categoryName;
    }
}
