/*
 * Holds one freight-template group of SKU lines and folds a refreshed copy of the same group into
 * itself. merge overwrites the carriage and description texts from the other group, then matches
 * SKU lines by cargoKey. Matched lines merge in place, and lines found only in the incoming group
 * are appended at the end in their incoming order. Lines found only in this group stay unchanged.
 */
package com.alibaba.wireless.lst.page.placeorder.model;

import java.util.ArrayList;
import java.util.HashMap;

public class LogisticsOfferGroup {

    public String freightId;

    public String carriage;

    public String productQuantityDesc;

    public String freightTemplateDesc;

    public String weightTariffDesc;

    public ArrayList<SKUOrderModel> offerCargoAdaptModelList;

    /**
     * If either list is null, only the four text fields change. Example: old keys [A,B] and
     * incoming [B,C] give [A, B merged, C].
     */
    public void merge(LogisticsOfferGroup other) {
        carriage = other.carriage;
        productQuantityDesc = other.productQuantityDesc;
        freightTemplateDesc = other.freightTemplateDesc;
        weightTariffDesc = other.weightTariffDesc;

        HashMap<String, Integer> oldCacheMap = new HashMap<>();
        if (offerCargoAdaptModelList != null && other.offerCargoAdaptModelList != null) {
            for (int i=0; i<offerCargoAdaptModelList.size(); i++) {
                oldCacheMap.put(offerCargoAdaptModelList.get(i).cargoKey, i);
            }
            ArrayList<Integer> noResultPosition = new ArrayList<>();
            for (int i=0; i<other.offerCargoAdaptModelList.size(); i++) {
                SKUOrderModel skuOrderModel = other.offerCargoAdaptModelList.get(i);
                Integer position = oldCacheMap.get(skuOrderModel.cargoKey);
                if (position == null) {
                    noResultPosition.add(i);
                } else if (position >= 0 && position < offerCargoAdaptModelList.size()){
                    offerCargoAdaptModelList.get(position).merge(skuOrderModel);
                }
            }
            for (int index : noResultPosition) {
                offerCargoAdaptModelList.add(other.offerCargoAdaptModelList.get(index));
            }
        }
    }
}
