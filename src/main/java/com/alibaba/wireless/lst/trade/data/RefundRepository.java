/*
 * Wraps refund network calls as RxJava Observables behind one shared instance. fetch and refund go
 * through fetchApi, which wraps a synchronous NetService call and parses the JSON into the
 * requested class; when mMocking is set, they instead return canned models after a delay. The
 * query and apply methods call typed API interfaces from Services.net(), run them on the io
 * scheduler, deliver on the Android main thread, and unwrap the response's model payload.
 */
package com.alibaba.wireless.lst.trade.data;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.lst.page.trade.refund.data.FetchRefundApi;
import com.alibaba.wireless.lst.page.trade.refund.data.RefundApi;
import com.alibaba.wireless.lst.page.trade.refund.data.RefundInfoModel;
import com.alibaba.wireless.lst.page.trade.refund.data.RefundResultModel;
import com.alibaba.wireless.widget.MtopError;
import com.alibaba.wireless.service.NetService;
import com.alibaba.wireless.service.Services;
import com.alibaba.wireless.service.net.NetRequest;
import com.alibaba.wireless.service.net.NetResult;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RefundRepository {

    /**
     * When true, fetch and refund return canned models after a three-second delay and make no
     * network call.
     */
    private boolean mMocking = false;

    private static RefundRepository sInstance;

    /**
     * Creates the single instance on the first call. The private constructor stops other classes
     * from making more.
     */
    public static RefundRepository provide() {
        if (sInstance == null) {
            sInstance = new RefundRepository();
        }
        return sInstance;
    }

    private RefundRepository() {
    }

    public Observable<RefundInfoModel> fetch(String groupId, String orderId, String subOrderId) {
        if (mMocking) {
            return fetchMock();
        }
        FetchRefundApi api = new FetchRefundApi();
        api.groupId = groupId;
        api.orderId = orderId;
        // The sub-order id is sent as the API's orderEntryId field.
        api.orderEntryId = subOrderId;
        return fetchApi(api, RefundInfoModel.class);
    }

    public Observable<RefundResultModel> refund(String groupId, String orderId, String subOrderId, String reason, String desc, String price) {
        if (mMocking) {
            return refundMock(reason, desc, price);
        } else {
            return fetchApi(new RefundApi(groupId, orderId, subOrderId, reason, desc, price), RefundResultModel.class);
        }
    }

    private Observable<RefundResultModel> refundMock(String reason, String desc, String price) {
        RefundResultModel model = new RefundResultModel("由于您的订单部分是供应商自主发货订单，需要供应商同意方可退款，请关注您子订单状态状态。");
        // The three-second delay imitates network latency. The mock result ignores the reason,
        // description and price arguments.
        return Observable.just(model).delay(3000, TimeUnit.MILLISECONDS);
    }

    public Observable<RefundInfoModel> fetchMock() {
        RefundInfoModel model = new RefundInfoModel();
        return Observable.just(model).delay(3000, TimeUnit.MILLISECONDS);
    }

    /**
     * The request object is built once, but the network call sits inside Observable.create. So
     * nothing is sent until something subscribes, and each subscription sends it again. No
     * scheduler is applied here, so syncConnect blocks whichever thread subscribes.
     */
    public <T> Observable<T> fetchApi(final Object api, final Class<T> outClass) {
        final NetRequest netRequest = new NetRequest(api, outClass);

        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                NetService netService = ServiceManager.get(NetService.class);
                NetResult netResult = netService.syncConnect(netRequest);
                // Success needs a result, an API success flag and non-null JSON data. For example,
                // a result whose isApiSuccess is false falls to the next branch, which reports the
                // server's error code and description.
                if (netResult != null && netResult.isApiSuccess() && netResult.getJsonData() != null) {
                    try {
                        // The JSON data is turned into text and parsed into outClass. A parse
                        // exception becomes an UNKOWN_ERROR that carries the exception message.
                        T kbResult = JSON.parseObject(netResult.getJsonData().toString(), outClass);
                        if (kbResult != null) {
                            subscriber.onNext(kbResult);
                            subscriber.onCompleted();
                        } else {
                            subscriber.onError(new MtopError.Error("NO_DATA"));
                        }
                    } catch (Exception e) {
                        subscriber.onError(new MtopError.Error("UNKOWN_ERROR", e.getMessage()));
                    }

                } else if (netResult != null) {
                    subscriber.onError(new MtopError.Error(netResult.getErrCode(), netResult.getErrDescription()));
                } else {
                    // A null result from syncConnect becomes NO_NET_RESULT, so the subscriber
                    // still receives an error event and is not left waiting.
                    subscriber.onError(new MtopError.Error("NO_NET_RESULT"));
                }
            }
        });
    }

    public Observable<RefundOrderInfo> queryRefundOrderInfo(String groupId, String orderEntryId) {
        // The request runs on the io scheduler, and the map step runs on the main thread because
        // it follows observeOn. A null Data becomes a null item, not an error, so subscribers must
        // accept null.
        return Services.net().api(QueryRefundOrderInfoApi.class).queryRefundOrderInfo(groupId, orderEntryId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<RefundOrderInfo.Data, RefundOrderInfo>() {
                    @Override
                    public RefundOrderInfo call(RefundOrderInfo.Data data) {
                        if(data != null){
                            return data.model;
                        }
                        return null;
                    }
                });
    }

    public Observable<JSONObject> applyRefundCountChange(String groupId, String orderEntryId, String params) {
        return Services.net().api(ApplyRefundCountChangeApi.class).applyRefundCountChange(groupId, orderEntryId, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<JSONObject, JSONObject>() {
                    @Override
                    public JSONObject call(JSONObject jsonObject) {
                        // Returns the nested model only when it is itself a JSON object. A missing
                        // model, or one of another type such as a string, gives null.
                        if(jsonObject != null && jsonObject.get("model") instanceof JSONObject) {
                            return (JSONObject) jsonObject.get("model");
                        }
                        return null;
                    }
                });
    }

    public Observable<JSONObject> applyRefundPaymentChange(String groupId, String orderEntryId, String params) {
        // Uses the same API interface as the count change, but its payment-change method, and
        // unwraps model in the same way.
        return Services.net().api(ApplyRefundCountChangeApi.class).applyRefundPaymentChange(groupId, orderEntryId, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<JSONObject, JSONObject>() {
                    @Override
                    public JSONObject call(JSONObject jsonObject) {
                        if(jsonObject != null && jsonObject.get("model") instanceof JSONObject) {
                            return (JSONObject) jsonObject.get("model");
                        }
                        return null;
                    }
                });
    }

    public Observable<RefundResultInfo> applyRefund(String groupId, String orderId, Map<String, Object> xData, String reasonId, String reasonText, String description, String imageUrls, String contactInfo, List<Object> refundOrderItems, String refundModelType, String applyAmount) {
        // xData and refundOrderItems become JSON strings as soon as this method is called, before
        // any subscription. Later changes to the map or list therefore do not reach the request.
        return Services.net().api(ApplyRefundApi.class).applyRefund(groupId, orderId, new JSONObject(xData).toString(), reasonId, reasonText, description, imageUrls, contactInfo, new JSONArray(refundOrderItems).toString(), refundModelType, applyAmount)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<RefundResultInfo.Data, RefundResultInfo>() {
                    @Override
                    public RefundResultInfo call(RefundResultInfo.Data data) {
                        if(data != null){
                            return data.model;
                        }
                        return null;
                    }
                });
    }
}
