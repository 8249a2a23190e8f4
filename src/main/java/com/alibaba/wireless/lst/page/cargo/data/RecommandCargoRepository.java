/*
 * Posts any request object through the network service and emits the raw network result, then
 * completes.
 */
package com.alibaba.wireless.lst.page.cargo.data;

import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.service.NetService;
import com.alibaba.wireless.service.net.NetRequest;
import com.alibaba.wireless.service.net.RxTop;

import rx.Observable;
import rx.Subscriber;

/**
 * Desc 推荐加购接口
 */

public class RecommandCargoRepository {
    /**
     * No success check or parsing happens here, so subscribers get whatever syncConnect returned,
     * including failed results. The call blocks the thread it is subscribed on.
     */
    public static Observable request(final Object object) {
        return RxTop.from(new Observable.OnSubscribe<Subscriber>() {
            @Override
            public void call(Subscriber subscriber) {
                NetService service = ServiceManager.get(NetService.class);
                NetRequest request = new NetRequest(object, null);
                request.setMethodPost(true);
                subscriber.onNext(service.syncConnect(request));
                subscriber.onCompleted();
            }
        });

    }
}
