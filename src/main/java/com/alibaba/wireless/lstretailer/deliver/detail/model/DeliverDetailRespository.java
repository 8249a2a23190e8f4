/*
 * Fetches delivery detail and delivery tracking as Rx observables and hands out one shared,
 * usage-counted instance. Each query wraps a blocking NetService.syncConnect call in an
 * OnSubscribe given to RxTop.from. On API failure it emits an error carrying the error code.
 * Otherwise it parses the JSON with fastjson and emits one item then completes, or it emits an
 * error when the parsed shape is incomplete. Calls to provide and uninit must be paired: provide
 * bumps a counter, and uninit drops the shared instance once the counter returns to zero.
 */
package com.alibaba.wireless.lstretailer.deliver.detail.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.lstretailer.deliver.detail.DeliverDetail;
import com.alibaba.wireless.lstretailer.deliver.detail.DeliverDetailRequest;
import com.alibaba.wireless.lstretailer.deliver.detail.DeliverTrackRequest;
import com.alibaba.wireless.service.NetService;
import com.alibaba.wireless.service.net.NetRequest;
import com.alibaba.wireless.service.net.NetResult;
import com.alibaba.wireless.service.net.RxTop;

import java.util.concurrent.atomic.AtomicInteger;

import rx.Observable;
import rx.Subscriber;
import rx.exceptions.Exceptions;

public class DeliverDetailRespository implements DeliverDetail.Model {
    /**
     * volatile, so the double-checked lock in provide publishes a fully built instance to other
     * threads.
     */
    private volatile static DeliverDetailRespository instance;
    /**
     * Number of provide calls not yet matched by uninit, shared by all callers.
     */
    private static AtomicInteger num = new AtomicInteger(0);
    private DeliverDetailListModel model;

    @Override
    public Observable queryDeliverDetail(final DeliverDetailRequest deliverDetailRequest) {
        return RxTop.from(new Observable.OnSubscribe<DeliverDetailModel>() {
            @Override
            public void call(Subscriber<? super DeliverDetailModel> subscriber) {
                NetService netService = ServiceManager.get(NetService.class);
                // Blocks the subscribing thread until the response arrives; which thread that is
                // depends on how RxTop.from schedules the subscription.
                NetResult netResult = netService.syncConnect(new NetRequest(deliverDetailRequest, null));
                if (!netResult.isApiSuccess()) {
                    subscriber.onError(Exceptions.propagate(new Exception(netResult.errCode)));
                } else {
                    // The whole payload binds to DeliverDetailModel, and the outer object itself
                    // is emitted, not its model field.
                    DeliverDetailModel deliverDetailModel = JSON.parseObject(netResult.getJsonData().toString(), DeliverDetailModel.class);
                    if (deliverDetailModel != null && deliverDetailModel.model != null) {
                        subscriber.onNext(deliverDetailModel);
                        subscriber.onCompleted();
                    } else {
                        // A parse result lacking model ends the stream with a message-less error
                        // instead of emitting an empty item.
                        subscriber.onError(Exceptions.propagate(new Exception()));
                    }
                }
            }
        });

    }

    @Override
    public Observable queryDeliverTrack(final DeliverTrackRequest deliverTrackRequest) {
        return RxTop.from(new Observable.OnSubscribe<TrackModel>() {
            @Override
            public void call(Subscriber<? super TrackModel> subscriber) {
                NetService netService = ServiceManager.get(NetService.class);
                NetResult netResult = netService.syncConnect(new NetRequest(deliverTrackRequest, null));
                if (!netResult.isApiSuccess()) {
                    subscriber.onError(Exceptions.propagate(new Exception(netResult.errCode)));
                } else {
                    // String.valueOf avoids a NullPointerException when getJsonData returns null,
                    // unlike the toString call in queryDeliverDetail.
                    String deliverDetailString = String.valueOf(netResult.getJsonData());
                    TrackModelWrapper deliverTrackModel =
                            JSON.parseObject(deliverDetailString, TrackModelWrapper.class);
                    // Unlike the detail query, this one unwraps: it requires the wrapper, its
                    // model and bizData to be present, and emits the inner TrackModel.
                    if (deliverTrackModel != null && deliverTrackModel.model != null && deliverTrackModel.model.bizData != null) {
                        subscriber.onNext(deliverTrackModel.model);
                        subscriber.onCompleted();
                    } else {
                        subscriber.onError(Exceptions.propagate(new Exception()));
                    }
                }


            }
        });

    }

    /**
     * Double-checked locking builds the instance once; the counter is incremented on every call,
     * the first included.
     */
    public static DeliverDetailRespository provide() {
        if (instance == null) {
            synchronized (DeliverDetailRespository.class) {
                if (instance == null) {
                    instance = new DeliverDetailRespository();
                }
            }
        }
        num.incrementAndGet();
        return instance;
    }

    @Override
    public void uninit() {
        // For example, two provide calls followed by two uninit calls take the counter 2, 1, 0, so
        // only the second uninit clears the instance, and a later provide builds a new one.
        int res = num.decrementAndGet();
        if (res == 0) {
            instance = null;
        }
    }
}
