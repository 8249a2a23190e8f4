/*
 * Fetches category and brand recommendations for one offer as an Observable. On subscription it
 * makes a blocking network call and emits either the parsed model followed by completion, or a
 * single error.
 */
package com.alibaba.wireless.lst.page.detail.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.service.NetService;
import com.alibaba.wireless.service.net.NetRequest;
import com.alibaba.wireless.service.net.NetResult;
import com.alibaba.wireless.service.net.RxTop;

import rx.Observable;
import rx.Subscriber;
import rx.exceptions.Exceptions;

public class CategoryBrandRecommendRepository {
    private static CategoryBrandRecommendRepository repository;

    /**
     * Created on the first call and reused afterwards; the instance holds no state.
     */
    public static CategoryBrandRecommendRepository provide() {
        if (repository == null) {
            repository = new CategoryBrandRecommendRepository();
        }
        return repository;
    }

    public Observable<CategoryBrandRecommendModel> getModel(final String offerId) {
        return RxTop.from(new Observable.OnSubscribe<CategoryBrandRecommendModel>() {
            @Override
            public void call(Subscriber<? super CategoryBrandRecommendModel> subscriber) {
                try {
                    // Uses the detail recommendation scene with the request's defaults of page 1
                    // and 18 offers.
                    NetResult result = ServiceManager.get(NetService.class).syncConnect(new NetRequest(new CategoryBrandRecommendRequest(offerId, "RECOMMEND_DETAIL"), null));
                    if (result != null && result.isApiSuccess()) {
                        try {
                            // The response data is turned back into text, reparsed, and only its
                            // "model" object is mapped.
                            subscriber.onNext(JSON.parseObject(result.getJsonData().toString()).getObject("model", CategoryBrandRecommendModel.class));
                            subscriber.onCompleted();
                        } catch (Exception e) {
                            subscriber.onError(e);
                        }
                    } else {
                        // A null result becomes a NullPointerException; an API failure carries the
                        // server description as its message.
                        subscriber.onError(result == null ?
                                new NullPointerException("result null") :
                                new Exception(result.description)
                        );
                    }
                } catch (Exception exp) {
                    // Exceptions.propagate wraps checked exceptions in a RuntimeException, so
                    // subscribers may see the cause one level down.
                    subscriber.onError(Exceptions.propagate(exp));
                }
            }
        });
    }
}
