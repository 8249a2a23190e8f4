/*
 * Models one warehouse inside a warehouse group, with totals, buyer feedback, promotions, store
 * info and SKU lines grouped by freight template. merge refreshes the totals, feedback and
 * promotion list from another entry. It then matches logistics groups by freightId and merges each
 * match, which in turn merges SKU lines by cargoKey. Unlike the SKU level, groups that exist only
 * in the incoming entry are dropped, not appended. cargoCount and cargoQuantitySum are not
 * updated.
 */
package com.alibaba.wireless.lst.page.placeorder.model;

import java.util.ArrayList;
import java.util.HashMap;

public class WarehouseEntryModel {

    public long sumCarriage;

    public String cargoCount;

    public long sumPayment;

    public long sumProductFee;

    public String buyerFeedback;

    public String cargoQuantitySum;

    public String storeCode;

    public ArrayList<PromotionAdaptModel> promotionAdaptModelList;

    public WarehouseAdaptModel warehouseAdaptModel;

    public ArrayList<LogisticsOfferGroup> offerCargoGroupedByLogisticsAdaptModelList;

    public static class WarehouseAdaptModel {

        public String storeCode;

        public String deliveryTimeInfo;

        public String storeName;

    }

    /**
     * Example: old groups [F1,F2] and incoming [F2,F3] merge F2, ignore F3 and leave F1 untouched.
     * If either list is null, no group merging happens.
     */
    public void merge(WarehouseEntryModel other) {
        sumCarriage = other.sumCarriage;
        buyerFeedback = other.buyerFeedback;
        sumPayment = other.sumPayment;
        sumProductFee = other.sumProductFee;

        // Replaced by reference, not merged item by item.
        promotionAdaptModelList = other.promotionAdaptModelList;

        HashMap<String, Integer> oldCacheMap = new HashMap<>();
        if (offerCargoGroupedByLogisticsAdaptModelList != null && other.offerCargoGroupedByLogisticsAdaptModelList != null) {
            // With duplicate freightIds, the map keeps the last index, so only that group receives
            // updates.
            for (int i=0; i<offerCargoGroupedByLogisticsAdaptModelList.size(); i++) {
                oldCacheMap.put(offerCargoGroupedByLogisticsAdaptModelList.get(i).freightId, i);
            }
            for (int i=0; i<other.offerCargoGroupedByLogisticsAdaptModelList.size(); i++) {
                LogisticsOfferGroup logisticsOfferGroup = other.offerCargoGroupedByLogisticsAdaptModelList.get(i);
                Integer position = oldCacheMap.get(logisticsOfferGroup.freightId);
                if (position != null && position >= 0 && position < offerCargoGroupedByLogisticsAdaptModelList.size()) {
                    offerCargoGroupedByLogisticsAdaptModelList.get(position).merge(logisticsOfferGroup);
                }
            }
        }
    }

}
