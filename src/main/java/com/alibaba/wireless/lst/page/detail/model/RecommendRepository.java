/*
 * Fetches the offers recommended for the detail page. provide() lazily creates one shared instance
 * on first call and returns it afterwards. getRecommendOffers() asks the recommend API with the
 * "DETAIL" scene, runs the request on the IO scheduler and delivers on the Android main thread,
 * where the Offer.List wrapper is unwrapped to its model list.
 */
package com.alibaba.wireless.lst.page.detail.model;

import com.alibaba.lst.business.pojo.Offer;
import com.alibaba.lst.business.recommend.RecommendApi;
import com.alibaba.wireless.service.Services;

import java.util.ArrayList;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RecommendRepository {
    private static RecommendRepository detailRepository;

    public static RecommendRepository provide() {
        if (detailRepository == null) {
            detailRepository = new RecommendRepository();
        }
        return detailRepository;
    }

    public Observable<ArrayList<Offer>> getRecommendOffers() {
        return Services.net().api(RecommendApi.class)
            .getSearchRecommendOffer("DETAIL", null)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map(new Func1<Offer.List, ArrayList<Offer>>() {
                @Override
                public ArrayList<Offer> call(Offer.List list) {
                    // An absent response is passed on as a null list rather than an error, so
                    // subscribers must handle null in onNext.
                    if (list == null) {
                        return null;
                    }

                    return list.model;
                }
            });
    }
}
