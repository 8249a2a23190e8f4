/*
 * Models a group of warehouse entries with combined totals and promotions. type "1" is what
 * isAliDelivery reports as true. merge refreshes carriage, payment, product fee and promotions,
 * then matches entries by storeCode and merges each match down to its freight groups and SKU
 * lines. Entries that exist only in the incoming group are ignored. cargoCount and
 * cargoQuantitySum keep their old values.
 */
package com.alibaba.wireless.lst.page.placeorder.model;

import java.util.ArrayList;
import java.util.HashMap;

public class WarehouseGroupModel {

    public long sumPayment;

    /** type: 1 爱物流 */
    public String type;

    /** 运费 */
    public long sumCarriage;

    public String cargoCount;

    public long sumProductFee;

    public String cargoQuantitySum;

    public ArrayList<WarehouseEntryModel> warehouseEntryViewAdaptModelList;

    public ArrayList<PromotionAdaptModel> promotionAdaptModelList;

    /**
     * Compares against the constant first, so a null type yields false.
     */
    public boolean isAliDelivery() {
        return "1".equals(type);
    }

    public void merge(WarehouseGroupModel other) {
        sumCarriage = other.sumCarriage;
        sumPayment = other.sumPayment;
        sumProductFee = other.sumProductFee;

        promotionAdaptModelList = other.promotionAdaptModelList;

        HashMap<String, Integer> oldCacheMap = new HashMap<>();
        if (warehouseEntryViewAdaptModelList != null && other.warehouseEntryViewAdaptModelList != null) {
            // With duplicate storeCodes, the map keeps the last index, so earlier duplicates are
            // never merged.
            for (int i=0; i<warehouseEntryViewAdaptModelList.size(); i++) {
                oldCacheMap.put(warehouseEntryViewAdaptModelList.get(i).storeCode, i);
            }

            for (int i=0; i<other.warehouseEntryViewAdaptModelList.size(); i++) {
                WarehouseEntryModel warehouseEntryModel = other.warehouseEntryViewAdaptModelList.get(i);
                Integer position = oldCacheMap.get(warehouseEntryModel.storeCode);
                if (position != null && position >= 0 && position < warehouseEntryViewAdaptModelList.size()) {
                    warehouseEntryViewAdaptModelList.get(position).merge(warehouseEntryModel);
                }
            }
        }
    }

}
