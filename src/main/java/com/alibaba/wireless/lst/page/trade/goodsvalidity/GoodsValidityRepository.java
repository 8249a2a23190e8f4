/*
 * Fetches goods validity data. The request map is sent synchronously through NetService inside an
 * RxTop observable. The JSON body is parsed into GoodsValidityPeriodModel, and its bizData list is
 * emitted on success. Failures become exceptions whose message comes from the server's msgInfo or
 * from the net result's error description.
 */
package com.alibaba.wireless.lst.page.trade.goodsvalidity;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.lst.page.trade.model.GoodsValidityPeriodModel;
import com.alibaba.wireless.service.NetService;
import com.alibaba.wireless.service.net.NetRequest;
import com.alibaba.wireless.service.net.NetResult;
import com.alibaba.wireless.service.net.RxTop;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class GoodsValidityRepository implements GoodsValidity.GoodsValidityModel {
    @Override
    public Observable getGoodsValidityInfo(GoodsValidityRequest goodsValidityRequest) {
        return RxTop.from(new Observable.OnSubscribe<List<GoodsValidityPeriodModel.GoodsValidityPeriodSkuModel>>() {
            @Override
            public void call(Subscriber<? super List<GoodsValidityPeriodModel.GoodsValidityPeriodSkuModel>> subscriber) {
                NetService service = ServiceManager.get(NetService.class);
                NetRequest request = new NetRequest(goodsValidityRequest, null);
                NetResult netResult = service.syncConnect(request);

                // Parsing needs both a successful transport result and a non-null JSON body.
                // Otherwise errDescription becomes the error message.
                if (netResult.isSuccess() && netResult.getJsonData() != null) {
                    GoodsValidityPeriodModel model = JSON.parseObject(netResult.getJsonData().toString(), GoodsValidityPeriodModel.class);

                    if (model != null) {
                        if (model.model != null) {
                            // success is a string, so only exactly "true" counts; "TRUE" or null
                            // go to the error branch.
                            if (TextUtils.equals("true", model.model.success)) {
                                subscriber.onNext(model.model.bizData);
                                subscriber.onCompleted();
                            } else {
                                String msg = model.model.msgInfo;
                                // An empty msgInfo falls back to a fixed unknown-error text, so
                                // the error message is not blank.
                                if (TextUtils.isEmpty(msg)) {
                                    msg = "未知错误";
                                }
                                subscriber.onError(new Exception(msg));
                            }
                        } else {
                            subscriber.onError(new Exception(netResult.errDescription));
                        }
                    }
                } else {
                    subscriber.onError(new Exception(netResult.errDescription));
                }
            }
        });
    }
}
