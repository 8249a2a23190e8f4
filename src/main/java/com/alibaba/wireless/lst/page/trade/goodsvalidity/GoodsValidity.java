package com.alibaba.wireless.lst.page.trade.goodsvalidity;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.List;

import rx.Observable;

/**
 * Holds the contracts of the goods validity screen: the model turns a request into an Observable,
 * the presenter fetches and is destroyed, and the view receives items or an error.
 */
public class GoodsValidity {

    interface GoodsValidityModel {
        Observable getGoodsValidityInfo(GoodsValidityRequest goodsValidityRequest);
    }

    interface GoodsValidityView {
        void updateContentView(List<AbstractFlexibleItem> items);

        void onError(String msg);
    }

    interface GoodsValidityPresenter {
        void getGoodsValidityFlexibleItems(GoodsValidityRequest goodsValidityRequest);

        void destroy();
    }
}
