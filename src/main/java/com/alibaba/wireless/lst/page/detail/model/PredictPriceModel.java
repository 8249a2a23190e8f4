/*
 * Holds predicted-price data as strings, with a list of activities. Each activity carries its
 * scene, amounts, threshold and the offers tied to it. PredictPriceActivityModel reads the scene
 * values "lstmj", "lstmz", "lstmf" and "lstcoupon", and the first offer's image.
 */
package com.alibaba.wireless.lst.page.detail.model;

import com.alibaba.lst.business.pojo.PojoParent;

import java.util.List;

public class PredictPriceModel extends PojoParent {
    public String basePredictPrice;
    public String pagePrice;
    public String predictPrice;
    public List<PredictPriceActivity> activityList;

    public static class PredictPriceActivity extends PojoParent {
        public String scene;
        public String conditionType;
        public String activityId;
        public String amount;
        public String predictPrice;
        public String threshold;
        public String coudanId;
        public String uuid;
        public String desc;
        public List<PredictPriceOffer> offers;
    }

    public static class PredictPriceOffer extends PojoParent {
        public String offerId;
        public String offerImage;
        public String offerTitle;
        public String offerDetailUrl;
        public String quantity;
    }

}
