/*
 * Set of offers shown as one combination. Each entry carries image, id, price and discount price
 * as text, unit, SKU flag and ids, its quantity within the combination, title, detail link and
 * import source.
 */
package com.alibaba.wireless.lst.page.detail.model;

import com.alibaba.lst.business.pojo.PojoParent;

import java.util.ArrayList;

public class CombineOffer {

    public ArrayList<Offer> offers;

    public static class Offer extends PojoParent{
        public String offerImage;
        public String offerId;
        public String price;
        public String discountPrice;
        public String unit;
        public boolean skuOffer;
        public String skuId;
        public int combineQuantity;
        public String specId;
        public String offerTitle;
        public String offerDetailUrl;
        public String fromImport;
    }
}
