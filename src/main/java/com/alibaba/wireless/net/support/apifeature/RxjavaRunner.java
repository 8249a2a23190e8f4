/*
 * Wraps a blocking MTOP request in an RxJava Observable. On subscription the request runs
 * synchronously on the subscribing thread, and the response data is parsed into the requested
 * type. The result is emitted once, then the stream completes. A failed API result becomes a
 * NetError carrying the return code and message. Any thrown exception is printed and passed to
 * onError.
 */
package com.alibaba.wireless.net.support.apifeature;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.net.NetError;

import java.lang.reflect.Type;

import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.MtopBuilder;

import rx.Observable;
import rx.Subscriber;

public class RxjavaRunner {

    public <T> Observable<T> run(final MtopBuilder builder, final Type type) {


        // Nothing is sent until subscription, and each new subscriber triggers a fresh request.
        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                try {
                    MtopResponse response =  builder.syncRequest();

                    if (response.isApiSuccess()) {
                        // The data object is turned back into JSON text so fastjson can bind it to
                        // a runtime Type, including generic ones.
                        T t = JSON.parseObject(response.getDataJsonObject().toString(), type);

                        subscriber.onNext(t);
                        subscriber.onCompleted();
                    } else {
                        subscriber.onError(new NetError(response.getRetCode(),response.getRetMsg()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }

            }
        });
    }
}
