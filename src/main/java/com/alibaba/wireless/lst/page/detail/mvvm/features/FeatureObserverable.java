/*
 * Turns each OfferDetail on the cached bus into a list of features for display, subscribing on the
 * io scheduler.
 */
package com.alibaba.wireless.lst.page.detail.mvvm.features;

import com.alibaba.lst.business.pojo.Feature;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.page.detail.model.OfferDetail;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class FeatureObserverable {

    /**
     * Modes for getObserverable. MODE_SUMMARY yields productAttrs, and any other value yields a
     * copy of the feature list.
     */
    public static final int MODE_SUMMARY = 1;
    public static final int MODE_ALL = 2;

    public static Observable<List<Feature>> getObserverable(EasyRxBus easyRxBus, final int mode) {
        return easyRxBus.getCachedBus(OfferDetail.class)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<OfferDetail, Observable<List<Feature>>>() {
                    @Override
                    public Observable<List<Feature>> call(OfferDetail offerDetail) {
                        // An offer with no features emits a single null list in both modes, even
                        // when productAttrs is set.
                        int size = CollectionUtils.sizeOf(offerDetail.getFeatureInfoList());
                        if (size == 0) {
                            return Observable.just(null);
                        }
                        ArrayList<Feature> featureList = offerDetail.getFeatureInfoList();
                        // The non-summary path copies the list, so subscribers do not share the
                        // OfferDetail's own list.
                        return Observable.just(MODE_SUMMARY == mode
                                ? offerDetail.productAttrs
                                : new ArrayList<>(featureList));
                    }
                });
    }

}
