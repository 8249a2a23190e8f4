/*
 * A single shared registry records which specs and quantities the user picked, kept per offer id.
 * Callers fetch an offer's OptState with getOrCreate, which caches it until clear is called for
 * that offer. Each OptState keeps logistics info and a list of per-spec entries found by specId
 * through a linear scan.
 */
package com.alibaba.lst.business.sku;

import com.alibaba.lst.business.pojo.Logistics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 记录规格的选择状态
 */
public class SkuOptState {
    /**
     * Created eagerly when the class loads, so every caller sees the same map of offer states.
     */
    private static SkuOptState instance = new SkuOptState();

    public static SkuOptState getInstance() {
        return instance;
    }

    /**
     * key offerId
     */
    private Map<Long, OptState> offerSkuOptStates = new HashMap<Long, OptState>(5);


    /**
     * A null offerId returns null and stores nothing; any other id returns the same OptState on
     * every call until clear removes it.
     */
    public OptState getOrCreate(Long offerId) {
        if (offerId == null) {
            return null;
        }
        OptState optState = offerSkuOptStates.get(offerId);
        if (optState == null) {
            optState = new SkuOptState.OptState();
            offerSkuOptStates.put(offerId, optState);
        }
        return optState;
    }

    /**
     * After this the next getOrCreate for the offer starts with an empty state.
     */
    public void clear(Long offerId) {
        offerSkuOptStates.remove(offerId);
    }

    public static class OptState {
        public Logistics logisticsInfo;
        public List<SkuItemOptState> skuItemOptStateList = new ArrayList<SkuItemOptState>(3);

        /**
         * A null specId is stored as "single", so a product without specs keeps one shared entry.
         * When an entry with the id already exists it is returned as is, and the names and sku
         * passed in are not applied to it.
         */
        public SkuItemOptState getOrCreate(String specId, String specName, String specName2, Sku sku) {
            if (specId == null) {
                specId = "single";
            }
            for (SkuItemOptState itemOptState : skuItemOptStateList) {
                if (itemOptState.specId.equals(specId)) {
                    return itemOptState;
                }
            }
            SkuItemOptState optState = new SkuItemOptState();
            optState.specId = specId;
            optState.specName = specName;
            optState.specName2 = specName2;
            optState.sku = sku;
            skuItemOptStateList.add(optState);
            return optState;
        }
    }

    public static class SkuItemOptState {
        public String specId;
        public String specName;
        public int num;
        public Sku sku;
        public String specName2;

        /**
         * Two entries are equal when their specIds match, whatever their names, num or sku.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == null || !(obj instanceof SkuItemOptState)) {
                return false;
            }
            SkuItemOptState other = (SkuItemOptState) obj;
            return specId.equals(other.specId);
        }

    }
}
