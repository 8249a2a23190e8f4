/*
 * Exposes the order network API as RxJava Observables. The four public methods all delegate to
 * placeOrderProcess. It posts a synchronous request through NetService, reads the "model" object
 * into a PlaceOrderModel and decides business success from msgCode. It then either emits the model
 * once and completes, or signals a PlaceOrderException carrying an errorAction and a message.
 * uploadException reports each outcome through LstTracker. The service constants name the backend
 * services and also choose the default errorAction when the response gives none.
 */
package com.alibaba.wireless.lst.page.placeorder.main;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.lst.page.placeorder.errorhandle.PlaceOrderException;
import com.alibaba.wireless.lst.page.placeorder.model.PlaceOrderModel;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.service.NetService;
import com.alibaba.wireless.service.net.NetRequest;
import com.alibaba.wireless.service.net.NetResult;
import com.alibaba.wireless.service.net.RxTop;

import rx.Observable;
import rx.Subscriber;

public class PlaceOrderRepository {

    public final static String SERVICE_ORDER_CHANGE = "orderChangedService";//计价
    public final static String SERVICE_ORDER_ADJUST = "orderAdjustedService";//调整活动
    public final static String SERVICE_ORDER_COMMIT = "orderMutilCommitService";//下单
    public final static String SERVICE_ORDER_VIEW = "orderMutilViewService";//查询


    /**
     * Created lazily by the first provide call and shared by all later callers.
     */
    private static PlaceOrderRepository placeOrderRepository;

    public static PlaceOrderRepository provide() {
        if (placeOrderRepository == null) {
            placeOrderRepository = new PlaceOrderRepository();
        }
        return placeOrderRepository;
    }

    private PlaceOrderProcessRequest wrapDebug(PlaceOrderProcessRequest request) {
        // When the debug flag is set, the request's API name is overwritten before sending.
        // Otherwise the request is returned unchanged.
        if (PlaceOrderProcessRequest.DEBUG) {
            // 如果打开了，就改为process1
            request.API_NAME = "mtop.lst.makeorder.process1";
        }
        return request;
    }

    /**
     * 按service提供缺省的errorAction
     */
    private String getDefaultErrorAction(String service) {
        // Commit falls back to "error", change and adjust to "toast", and view to "reload". Any
        // other service string gives null.
        if (SERVICE_ORDER_COMMIT.equals(service)) {
            return "error";
        } else if (SERVICE_ORDER_CHANGE.equals(service)) {
            return "toast";
        } else if (SERVICE_ORDER_VIEW.equals(service)) {
            return "reload";
        } else if (SERVICE_ORDER_ADJUST.equals(service)) {
            return "toast";
        }
        return null;
    }

    /**
     * Builds a text record of the request and response and sends one tracker event. Each request
     * that reaches the model-parsing step without an exception produces one event.
     */
    private void uploadException(PlaceOrderProcessRequest logisticstOfferRequest, NetResult netResult, PlaceOrderModel model) {
        StringBuilder sb = new StringBuilder();
        sb.append("placeorder_request : ");
        sb.append("service : " + logisticstOfferRequest.service);
        sb.append("param : " + logisticstOfferRequest.param);
        sb.append("\t");
        sb.append("placeorder_response : ");

        boolean needUpload = true;
        // Checks run in order and only the first failure found is written to the text. Any failure
        // sends placeorder_fail with that text, plus error_action and error_code when a model
        // exists. Passing all four checks sends placeorder_success with only the service name.
        if (netResult == null) {
            sb.append("result null");
            needUpload = false;
        } else if (!netResult.isApiSuccess()) {
            sb.append("not succes response code" + netResult.errCode + ":" + netResult.errDescription);
            needUpload = false;
        } else if (model == null) {
            sb.append("placeorder model null");
            needUpload = false;
        } else if (!model.succeed) {
            // The raw response bytes are decoded with the platform default charset.
            sb.append("result is " + new String(netResult.getBytedata()));
            needUpload = false;
        }

        if (!needUpload) {
            LstTracker.EventTrackerBuilder customEvent = LstTracker.newCustomEvent("placeorder")
                    .control("placeorder_fail")
                    .property("error_info", sb.toString());
            if (model != null) {
                customEvent.property("error_action", model.errorAction)
                        .property("error_code", model.errorCode);
            }
            customEvent.send();
        } else {
            LstTracker.newCustomEvent("placeorder")
                    .control("placeorder_success")
                    .property("service", logisticstOfferRequest.service)
                    .send();
        }
    }

    private Observable<PlaceOrderModel> placeOrderProcess(final String service
            , final String param, final String extParams, final String keyParams) {
        return RxTop.from(new Observable.OnSubscribe<PlaceOrderModel>() {
            @Override
            public void call(Subscriber<? super PlaceOrderModel> subscriber) {
                // The request is sent synchronously inside call, so each subscription makes its
                // own network round trip.
                NetService netService = (NetService) ServiceManager.get(NetService.class);
                // 发送请求
                PlaceOrderProcessRequest logisticstOfferRequest = wrapDebug(new PlaceOrderProcessRequest(service, param, extParams, keyParams));
                NetRequest request = new NetRequest(logisticstOfferRequest, null);
                // The order API is called with POST.
                request.setMethodPost(true);
                NetResult netResult = netService.syncConnect(request);

                // Any exception in this block, including JSON parsing or the validity check below,
                // becomes a PlaceOrderException with only the service's default errorAction. msg
                // is not kept, and no tracker event is sent.
                try {
                    String msg = null;
                    String errorAction = null;
                    PlaceOrderModel orderModel = null;
                    // A failed API call or a missing model skips straight to the failure path
                    // below.
                    if (netResult != null && netResult.isApiSuccess()) { // API表达成功
                        JSONObject jsonObject = JSON.parseObject(netResult.getJsonData().toString());
                        orderModel = jsonObject.getObject("model", PlaceOrderModel.class);
                        if (orderModel != null) {
                            msg = orderModel.msgInfo;// 信息用来toast
                            errorAction = orderModel.errorAction;// 错误处理分支点
                            orderModel.succeed = TextUtils.equals("SUCCESS", orderModel.msgCode);// 业务层面成功
                            // A "disable" response takes the emit path even though succeed is
                            // false, so subscribers must check succeed themselves.
                            if (orderModel.succeed || "disable".equals(orderModel.errorAction)) {
                                // Example: a commit response with no warehouses but a non-empty
                                // redirect URL counts as valid. The same response from any other
                                // service does not.
                                boolean valid = !CollectionUtils.isEmpty(orderModel.warehouseViewAdaptModelList);
                                if (!valid && SERVICE_ORDER_COMMIT.equals(service)) {
                                    //校验下单返回的数据是否有效
                                    valid = !TextUtils.isEmpty(orderModel.wirelessRedirectUrl);
                                }

                                if (valid) {
                                    // The JSON is parsed a second time so the raw model object is
                                    // kept alongside the typed one.
                                    orderModel.lastViewData = JSON.parseObject(netResult.getJsonData().toString()).getJSONObject("model");//为了保留原始服务端数据

                                    uploadException(logisticstOfferRequest, netResult, orderModel);

                                    subscriber.onNext(orderModel);
                                    subscriber.onCompleted();
                                    return;
                                } else {
                                    throw new Exception("data valid");
                                }
                            }
                        }
                    }
                    //业务失败
                    if (TextUtils.isEmpty(errorAction)) {
                        // A missing errorAction from the server is replaced by the service
                        // default, for example "toast" for a failed change.
                        errorAction = getDefaultErrorAction(service);
                    }

                    // The message falls back to the network result's description. It stays null
                    // when there was no result at all.
                    if (msg == null) {
                        if (netResult != null) {
                            msg = netResult.getDescription();
                        }
                    }

                    uploadException(logisticstOfferRequest, netResult, orderModel);

                    subscriber.onError(new PlaceOrderException(errorAction, msg));
                } catch (Exception e) {
                    // 请求失败
                    subscriber.onError(new PlaceOrderException(getDefaultErrorAction(service)));
                }
            }
        }, 30L);
    }


    /**
     * All four entry points are identical. Only the service string the caller passes chooses the
     * backend operation.
     */
    public Observable<PlaceOrderModel> getPlaceOrderModel(String service, String param, String extParams, String keyParams) {
        return placeOrderProcess(service, param, extParams, keyParams);
    }

    public Observable<PlaceOrderModel> changeModel(String service, String param, String extParams, String keyParams) {
        return placeOrderProcess(service, param, extParams, keyParams);
    }

    public Observable<PlaceOrderModel> adjustModel(String service, String param, String extParams, String keyParams) {
        return placeOrderProcess(service, param, extParams, keyParams);
    }

    public Observable<PlaceOrderModel> placeOrder(String service, String param, String extParams, String keyParams) {
        return placeOrderProcess(service, param, extParams, keyParams);
    }
}
