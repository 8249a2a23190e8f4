/*
 * Wraps work in RxJava Observables with a timeout and moves it onto the io scheduler. The generic
 * overloads also deliver results on the Android main thread and default to a 10-second timeout.
 * The NetRequest overload runs one blocking NetService call per subscription.
 */
package com.alibaba.wireless.service.net;

import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.service.NetService;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RxTop {


    /**
     * Creates the Observable, fails it after timeoutInSec seconds, runs the subscribe body on the
     * io scheduler and observes on the main thread.
     */
    public static <T> Observable<T> from(Observable.OnSubscribe<T> onSubscribe, long timeoutInSec) {
        return Observable.create(onSubscribe).timeout(timeoutInSec, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static <T> Observable<T> from(Observable.OnSubscribe<T> onSubscribe) {
        return from(onSubscribe, 10);
    }

    public static <T> Observable<T> from(Observable<T> observable, long timeoutInSec) {
        return observable.timeout(timeoutInSec, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static <T> Observable<T> from(Observable<T> observable) {
        return from(observable, 10);
    }

    /**
     * Unlike the other overloads, this one does not move results to the main thread, so
     * subscribers get them on whichever thread emits. A null result becomes an error, not an empty
     * stream.
     */
    public static Observable<NetResult> from(final NetRequest netRequest) {
        return Observable.create(new Observable.OnSubscribe<NetResult>() {
            @Override
            public void call(Subscriber<? super NetResult> subscriber) {
                // Runs on the io scheduler because of subscribeOn, so the blocking syncConnect
                // stays off the subscriber's thread.
                NetService service = ServiceManager.require(NetService.class);
                NetResult netResult = service.syncConnect(netRequest);
                if (null == netResult) {
                    subscriber.onError(new NullPointerException("netResult null"));
                } else {
                    subscriber.onNext(netResult);
                }
                subscriber.onCompleted();
            }
        }).timeout(10, TimeUnit.SECONDS).subscribeOn(Schedulers.io());

    }

}
