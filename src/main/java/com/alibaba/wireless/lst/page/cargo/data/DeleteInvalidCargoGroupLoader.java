/*
 * Deletes a list of invalid cart entries through a dedicated API and reports the server's answer
 * as an Rx stream of the string "true". On subscription, delete builds the JSON body from the
 * deleteCart ids. execApi then makes the blocking network call and emits either the value followed
 * by completion, or an error.
 */
package com.alibaba.wireless.lst.page.cargo.data;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.service.NetService;
import com.alibaba.wireless.service.net.NetRequest;
import com.alibaba.wireless.service.net.NetResult;
import com.alibaba.wireless.widget.MtopError;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * Desc 清除失效商品列表接口加载器
 */

public class DeleteInvalidCargoGroupLoader {

    /**
     * cartList is sent as-is under deleteCart, and each subscription sends a new request.
     */
    public static Observable<String> delete(final List<String> cartList) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                DeleteInvalidCargoGroupApi api = new DeleteInvalidCargoGroupApi();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("deleteCart", cartList);

                api.jsonData = jsonObject.toJSONString();

                execApi(subscriber, api);
            }
        });
    }

    private static void execApi(Subscriber<? super String> subscriber, DeleteInvalidCargoGroupApi api) {
        NetService netService = ServiceManager.get(NetService.class);
        try {
            NetResult res = netService.syncConnect(new NetRequest(api, null));
            if (res != null && res.isApiSuccess()) {
                DeleteInvalidCargoGroupResponse response = JSON.parseObject(res.getBytedata(), DeleteInvalidCargoGroupResponse.class);
                // Success requires the model string to be exactly "true"; anything else, including
                // missing data, becomes DELETE_FAILED.
                if (response == null || response.data == null || !"true".equals(response.data.model)) {
                    subscriber.onError(new MtopError.Error("DELETE_FAILED"));
                } else {
                    subscriber.onNext(response.data.model);
                    subscriber.onCompleted();
                }
            } else {
                if (res != null) {
                    // Here the failure is a plain java.lang.Error whose message is the error code,
                    // not an MtopError as in the other branches.
                    subscriber.onError(new java.lang.Error(res.getErrCode()));
                } else {
                    subscriber.onError(new MtopError.Error("NO_NET_RESULT"));
                }
            }
        } catch (Exception e) {
            subscriber.onError(new MtopError.Error("UNKOWN_ERROR", e.getMessage()));
        }
    }

}
