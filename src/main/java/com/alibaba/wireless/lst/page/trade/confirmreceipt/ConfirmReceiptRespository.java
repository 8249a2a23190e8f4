/*
 * Turns two blocking network calls into Observables through RxTop.from: loading the
 * confirm-receipt list and submitting a confirmation. Each call gets NetService from
 * ServiceManager, runs syncConnect with the request and parses the JSON data with fastjson. It
 * then emits the model followed by onCompleted, or calls onError with an Exception whose message
 * the presenter shows. The list load treats a server success field other than "true" as an error.
 * The submit passes any parsed model through for the presenter to inspect.
 */
package com.alibaba.wireless.lst.page.trade.confirmreceipt;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.lst.page.trade.confirmreceipt.model.ConfirmReceiptResultModel;
import com.alibaba.wireless.lst.page.trade.confirmreceipt.model.SubmitConfirmReceiptListModel;
import com.alibaba.wireless.lst.page.trade.confirmreceipt.request.QueryReceiptListRequest;
import com.alibaba.wireless.lst.page.trade.confirmreceipt.request.SubmitReceiptListRequest;
import com.alibaba.wireless.service.NetService;
import com.alibaba.wireless.service.net.NetRequest;
import com.alibaba.wireless.service.net.NetResult;
import com.alibaba.wireless.service.net.RxTop;
import com.alibaba.wireless.widget.MtopError;

import rx.Observable;
import rx.Subscriber;

public class ConfirmReceiptRespository {

    /**
     * Returns a raw Observable that emits only when both the API call and the body's success field
     * "true" pass.
     */
    public static Observable getConfirmReceiptList(final QueryReceiptListRequest request) {
        return RxTop.from(new Observable.OnSubscribe<ConfirmReceiptResultModel>() {
            @Override
            public void call(Subscriber<? super ConfirmReceiptResultModel> subscriber) {
                NetService mtopManager = (NetService) ServiceManager.get(NetService.class);
                NetResult result = mtopManager.syncConnect(new NetRequest(request, null));
                if (result.isApiSuccess()) {
                    ConfirmReceiptResultModel model = JSON.parseObject(String.valueOf(result.getJsonData()),
                            ConfirmReceiptResultModel.class);
                    boolean parseSuccess = model != null && model.model != null
                            && TextUtils.equals(model.model.success, "true");
                    if (parseSuccess) {
                        subscriber.onNext(model);
                        subscriber.onCompleted();
                    } else {
                        String msgInfo;
                        // The server's msgInfo is used when it is present; otherwise a fixed retry
                        // text is used.
                        if (model != null && model.model != null && !TextUtils.isEmpty(model.model.msgInfo)) {
                            msgInfo = model.model.msgInfo;
                        } else {
                            msgInfo = "请求失败，请稍后重试";
                        }
                        subscriber.onError(new Exception(msgInfo));
                    }

                } else {
                    // When the API call itself fails, the NetResult's errDescription becomes the
                    // error message.
                    String errDescription = result.errDescription;
                    subscriber.onError(new Exception(errDescription));
                }

            }
        });
    }


    /**
     * Unlike the list load, the success field is not checked here, because the presenter reads
     * success and msgCode itself.
     */
    public static Observable submitConfirmReceiptList(final SubmitReceiptListRequest request) {
        return RxTop.from(new Observable.OnSubscribe<SubmitConfirmReceiptListModel>() {
            @Override
            public void call(Subscriber<? super SubmitConfirmReceiptListModel> subscriber) {
                NetService mtopManager = (NetService) ServiceManager.get(NetService.class);
                NetResult result = mtopManager.syncConnect(new NetRequest(request, null));
                if (result.isApiSuccess()) {

                    if (result == null || result.getJsonData() == null) {
                        subscriber.onError(new Exception("确认收货失败"));
                        return;
                    }

                    SubmitConfirmReceiptListModel model = JSON.parseObject(String.valueOf(result.getJsonData()),
                            SubmitConfirmReceiptListModel.class);

                    if (model == null) {
                        subscriber.onError(new Exception("确认收货失败"));
                    } else {
                        subscriber.onNext(model);
                        subscriber.onCompleted();
                    }

                } else {
                    // The error code is mapped through MtopError to a description, with the fixed
                    // failure text used when that description is empty.
                    String errDescription = MtopError.getErrorDesc(result.getErrCode()).desc;
                    if (TextUtils.isEmpty(errDescription)) {
                        errDescription = "确认收货失败";
                    }
                    subscriber.onError(new Exception(errDescription));
                }

            }
        });
    }



}
