/*
 * Static query values carried by a search result; the filter panel reads priceStart and priceEnd
 * to prefill its price fields, and toString prints every field.
 */
package com.alibaba.wireless.lst.page.search.mvvm.filter;

public class StaticQuery {
    public String aliDelivery;
    /**
     * The panel treats "-1" here and the text of Integer.MAX_VALUE in priceEnd as no bound.
     */
    public String priceStart;
    public String priceEnd;
    public String sortType;
    public boolean descendOrder;
    public String filtOfferTags;

    @Override
    public String toString() {
        return "StaticQuery{" +
                "aliDelivery='" + aliDelivery + '\'' +
                ", priceStart='" + priceStart + '\'' +
                ", priceEnd='" + priceEnd + '\'' +
                ", sortType='" + sortType + '\'' +
                ", descendOrder=" + descendOrder +
                ", filtOfferTags='" + filtOfferTags + '\'' +
                '}';
    }
}
