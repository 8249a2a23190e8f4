/*
 * Connects the goods validity view to its repository. A fetch subscribes to the repository's
 * observable, turns each returned sku model into one GoodsValidityPeriodItem in the same order and
 * hands the list to the view. Otherwise it passes the error message on. Every subscription joins
 * one CompositeSubscription, so destroy cancels all pending fetches together.
 */
package com.alibaba.wireless.lst.page.trade.goodsvalidity;

import com.alibaba.wireless.lst.page.trade.items.GoodsValidityPeriodItem;
import com.alibaba.wireless.lst.page.trade.model.GoodsValidityPeriodModel;
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.LinkedList;
import java.util.List;

import rx.subscriptions.CompositeSubscription;

public class GoodsValidityPresenter implements GoodsValidity.GoodsValidityPresenter {
    private GoodsValidity.GoodsValidityView mView;
    private CompositeSubscription mCompositeSubscription;
    private GoodsValidityRepository mGoodsValidityRepository;

    public GoodsValidityPresenter(GoodsValidity.GoodsValidityView view) {
        mGoodsValidityRepository = new GoodsValidityRepository();
        mView = view;
        mCompositeSubscription = new CompositeSubscription();
    }

    @Override
    public void getGoodsValidityFlexibleItems(GoodsValidityRequest goodsValidityRequest) {
        // The untyped Observable from the repository is consumed by a typed adapter. Each call
        // adds another subscription to the composite.
        mCompositeSubscription.add(mGoodsValidityRepository.getGoodsValidityInfo(goodsValidityRequest).subscribe(new SubscriberAdapter<List<GoodsValidityPeriodModel.GoodsValidityPeriodSkuModel>>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mView.onError(e.getMessage());
            }

            @Override
            public void onNext(List<GoodsValidityPeriodModel.GoodsValidityPeriodSkuModel> goodsValidityPeriodSkuModels) {
                List<AbstractFlexibleItem> flexibleItems = new LinkedList<>();
                // An empty result still reaches updateContentView and shows an empty list under
                // the header.
                for (GoodsValidityPeriodModel.GoodsValidityPeriodSkuModel skuModel : goodsValidityPeriodSkuModels) {
                    flexibleItems.add(new GoodsValidityPeriodItem(skuModel));
                }

                mView.updateContentView(flexibleItems);
            }
        }));
    }

    @Override
    public void destroy() {
        // A CompositeSubscription stays unsubscribed for good, so anything added later is
        // unsubscribed at once. The presenter cannot fetch again after destroy.
        if (mCompositeSubscription != null) {
            mCompositeSubscription.unsubscribe();
        }
    }
}
