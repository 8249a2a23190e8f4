/*
 * Loads hot-selling offers for an offer and a category as an Observable. On subscription it makes
 * a blocking request and either emits the parsed offer list once and completes, or emits a single
 * error. Callers share one instance from provide().
 */
package com.alibaba.wireless.lst.page.detail.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.pojo.Offer;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.lst.page.detail.mvvm.hotsale.QueryHotOfferRequest;
import com.alibaba.wireless.service.NetService;
import com.alibaba.wireless.service.net.NetRequest;
import com.alibaba.wireless.service.net.NetResult;
import com.alibaba.wireless.service.net.RxTop;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.exceptions.Exceptions;

public class HotsaleRepository {

    private static HotsaleRepository repository;

    public static HotsaleRepository provide() {
        if (repository == null) {
            repository = new HotsaleRepository();
        }
        return repository;
    }

    public Observable<ArrayList<Offer>> getHotSaleOffers(final String offerId, final String cateId) {
        return RxTop.from(new Observable.OnSubscribe<ArrayList<Offer>>() {

            @Override
            public void call(Subscriber<? super ArrayList<Offer>> subscriber) {
                NetResult result = ServiceManager.get(NetService.class).syncConnect(new NetRequest(new QueryHotOfferRequest(offerId, cateId), null));

                // Only transport success is checked here; a failure is reported with the error
                // code as its message.
                if (!result.isSuccess()) {
                    subscriber.onError(Exceptions.propagate(new Exception(result.errCode)));
                } else {
                    try {
                        // The "model" object is turned back into text and parsed into
                        // HotOfferList; a missing model or any parse failure throws and is
                        // reported as an error instead.
                        org.json.JSONObject model = result.getJsonData().getJSONObject("model");
                        Offer.HotOfferList hotOfferList = JSON.parseObject(model.toString(), Offer.HotOfferList.class);
                        // Only the hotOffer list is emitted; the wrapper is dropped.
                        subscriber.onNext(hotOfferList.hotOffer);
                        subscriber.onCompleted();
                    } catch (Exception exp) {
                        subscriber.onError(Exceptions.propagate(exp));
                    }
                }
            }
        });
    }

}
