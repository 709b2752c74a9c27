/*
 * Groups the three price lists a payment price query returns: public period rows, option rows and
 * image rows. The lists are stored and returned as given, not copied, so changes made through a
 * getter's result show up in this object, and any list never set stays null.
 */
package com.pridatra.moa.model;

import java.util.List;

public class PaymentPriceQueryResult {

    private List<PublicPeriodPriceResultRow> publicPeriodList;
    private List<OptionPriceResultRow> optionPriceList;
    private List<ImagePriceResultRow> imagePriceList;


    public void setPublicPeriodList(List<PublicPeriodPriceResultRow> publicPeriodList) {
        this.publicPeriodList = publicPeriodList;
    }

    public List<PublicPeriodPriceResultRow> getPublicPeriodList() {
        return publicPeriodList;
    }

    public void setOptionPriceList(List<OptionPriceResultRow> optionPriceList) {
        this.optionPriceList = optionPriceList;
    }

    public List<OptionPriceResultRow> getOptionPriceList() {
        return optionPriceList;
    }

    public void setImagePriceList(List<ImagePriceResultRow> imagePriceList) {
        this.imagePriceList = imagePriceList;
    }

    public List<ImagePriceResultRow> getImagePriceList() {
        return imagePriceList;
    }
}
