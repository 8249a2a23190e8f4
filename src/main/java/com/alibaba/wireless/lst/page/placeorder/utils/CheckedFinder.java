/*
 * Lazily created singleton whose two methods each scan a list of option models and return the
 * first one flagged selected.
 */
package com.alibaba.wireless.lst.page.placeorder.utils;

import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.lst.page.placeorder.model.PromotionAdaptModel;
import com.alibaba.wireless.lst.page.placeorder.model.TradeModeAdaptModel;

import java.util.ArrayList;

public class CheckedFinder {
    private static CheckedFinder sInstance;

    public static CheckedFinder get() {
        if(sInstance == null) {
            sInstance = new CheckedFinder();
        }
        return sInstance;
    }

    /**
     * Returns null for an empty list or when nothing is selected. For entries unselected, A
     * selected, B selected, it returns A.
     */
    public PromotionAdaptModel findPromotion(ArrayList<PromotionAdaptModel> promotionAdaptModels) {
        if(CollectionUtils.isEmpty(promotionAdaptModels)) {
            return null;
        }

        for(PromotionAdaptModel p : promotionAdaptModels) {
            if(p.selected) {
                return p;
            }
        }

        return null;
    }

    /**
     * Same first-match rule as findPromotion, applied to trade modes.
     */
    public TradeModeAdaptModel findTradeMethod(ArrayList<TradeModeAdaptModel> tradeModeAdaptModels) {
        if(CollectionUtils.isEmpty(tradeModeAdaptModels)) {
            return null;
        }

        for(TradeModeAdaptModel t : tradeModeAdaptModels) {
            if(t.selected) {
                return t;
            }
        }

        return null;
    }
}
