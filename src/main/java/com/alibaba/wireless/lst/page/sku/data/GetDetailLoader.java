/*
 * Fetches one offer's detail as a cold RxJava Observable. On subscription it serializes the offer
 * id and source scene into GetDetailApi, sends the request synchronously through NetService, and
 * emits the parsed GetDetailResponse model once before completing. Failures end in onError for
 * missing data, a server error code, a null result, or any exception. A null result is reported as
 * NO_NET_RESULT here rather than NO_DATA.
 */
package com.alibaba.wireless.lst.page.sku.data;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.service.NetService;
import com.alibaba.wireless.service.net.NetRequest;
import com.alibaba.wireless.service.net.NetResult;
import com.alibaba.wireless.widget.MtopError;

import rx.Observable;
import rx.Subscriber;

public class GetDetailLoader {

    /**
     * sourceApply is sent under the key sourceScene. A null argument is left out of the JSON by
     * fastjson's default serialization.
     */
    public static Observable<GetDetailResponse.Model> create(final String offerId, final String sourceApply) {
        return Observable.create(new Observable.OnSubscribe<GetDetailResponse.Model>() {
            @Override
            public void call(Subscriber<? super GetDetailResponse.Model> subscriber) {
                GetDetailApi api = new GetDetailApi();
                GetDetailData data = new GetDetailData();
                data.offerId = offerId;
                data.sourceScene = sourceApply;
                api.jsonData = JSON.toJSONString(data);

                try {
                    NetService netService = ServiceManager.get(NetService.class);
                    NetRequest request = new NetRequest(api, null);
                    // Blocks the subscribing thread until the response arrives, so subscribe off
                    // the UI thread.
                    NetResult result = netService.syncConnect(request);
                    if (result != null && result.isApiSuccess()) {
                        GetDetailResponse resp = JSON.parseObject(result.getBytedata(), GetDetailResponse.class);
                        if (resp != null && resp.data != null) {
                            subscriber.onNext(resp.data);
                            subscriber.onCompleted();
                        } else {
                            subscriber.onError(new MtopError.Error("NO_DATA"));
                        }
                    } else if (result != null) {
                        subscriber.onError(new MtopError.Error(result.getErrCode(), result.getErrDescription()));
                    } else {
                        subscriber.onError(new MtopError.Error("NO_NET_RESULT"));
                    }
                } catch (Exception e) {
                    subscriber.onError(new MtopError.Error("UNKOWN_ERROR", e.getMessage()));
                }
            }
        });
    }
}
