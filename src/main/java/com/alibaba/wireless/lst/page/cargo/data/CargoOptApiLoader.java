/*
 * Builds requests for the purchase-cart calculation API and turns each reply into an Rx stream of
 * the cart Model. query, update, delete, check and count each return a cold Observable. On
 * subscription, each fills a fresh CalCargoApi with a JSON body naming the operation type and cart
 * kind, then runs execApi on the subscribing thread. execApi maps the network result either to
 * onNext followed by onCompleted, or to onError. update also reads the checked cart ids kept in
 * CargoStateWrapper for the same cart kind, and updateState publishes cart totals on an event-bus
 * channel.
 */
package com.alibaba.wireless.lst.page.cargo.data;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.page.cargo.CargoPresenter;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter;
import com.alibaba.wireless.service.NetService;
import com.alibaba.wireless.service.net.NetRequest;
import com.alibaba.wireless.service.net.NetResult;
import com.alibaba.wireless.util.security.MD5;
import com.alibaba.wireless.widget.MtopError;
import com.taobao.tao.log.TLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * Desc 新版采购车接口加载器
 */

public class CargoOptApiLoader {

    /**
     * @param collectionPerformance  是否给统计采购车打点
     */
    public static Observable<Model> query(final boolean collectionPerformance, final CargoPresenter.CargoWayEnum cargoWay, final boolean enableCheck) {
        // Nothing is sent until someone subscribes. Each subscriber triggers its own request, and
        // the request blocks the thread it runs on.
        return Observable.create(new Observable.OnSubscribe<Model>() {
            @Override
            public void call(Subscriber<? super Model> subscriber) {
                CalCargoApi calCargoApi = new CalCargoApi();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("type", "query");
                // cartType comes from getCargoWay on the enum, so cargoWay must not be null.
                jsonObject.put("cartType", cargoWay.getCargoWay());
                jsonObject.put("enableCheck", enableCheck);
                calCargoApi.jsonData = jsonObject.toJSONString();

                // query is the only operation that asks execApi to store an MD5 of the reply on
                // the model.
                execApi(subscriber, calCargoApi, true, collectionPerformance);
            }
        });
    }

    /**
     * Makes the blocking call and reports the outcome to subscriber. Success requires both an
     * API-level success and a non-null data.model. On failure it tries to pull a link and title
     * out of the reply body before falling back to the error code.
     */
    private static void execApi(Subscriber<? super Model> subscriber, CalCargoApi calCargoApi, boolean needMd5, boolean collectPerformance) {
        NetService netService = ServiceManager.get(NetService.class);
        try {

            NetResult res = netService.syncConnect(new NetRequest(calCargoApi, null));
            if (res != null && res.isApiSuccess()) {
                CalCargoResponse response = JSON.parseObject(res.getBytedata(), CalCargoResponse.class);
                // A successful call without data.model is still reported as NO_DATA, so
                // subscribers never receive a null Model.
                if (response == null || response.data == null || response.data.model == null) {
                    subscriber.onError(new MtopError.Error("NO_DATA"));
                } else {
                    if (needMd5){
                        // The hash covers the whole reply body, not just the model, so any change
                        // anywhere in the reply produces a new value.
                        String md5=MD5.getMD5(res.getBytedata());
                        response.data.model.md5 = md5;
                    }
                    subscriber.onNext(response.data.model);
                    subscriber.onCompleted();
                }
            } else {
                if (res != null) {
                    if (res.getBytedata() != null) {
                        CalCargoResponse response = JSON.parseObject(res.getBytedata(), CalCargoResponse.class);
                        // The failure becomes a link-style error only when both mUrl and urlTitle
                        // are non-empty. errorTip is passed along whatever its value.
                        if (response != null && response.data != null && response.data.headers != null &&
                                !TextUtils.isEmpty(response.data.headers.mUrl) &&
                                !TextUtils.isEmpty(response.data.headers.urlTitle)) {
                            subscriber.onError(new MtopError.Error(res.getErrCode(), response.data.headers.mUrl, response.data.headers.urlTitle, response.data.headers.errorTip));
                        } else {
                            // Otherwise the network result's own error code and description are
                            // used.
                            subscriber.onError(new MtopError.Error(res.errCode, res.errDescription));
                        }
                    } else {
                        // When the reply has no body, only the error code is kept.
                        subscriber.onError(new MtopError.Error(res.getErrCode()));
                    }

                } else {
                    subscriber.onError(new MtopError.Error("NO_NET_RESULT"));
                }
            }
        } catch (Exception e) {
            // Exceptions thrown during the call or during parsing become UNKOWN_ERROR, carrying
            // the exception message.
            subscriber.onError(new MtopError.Error("UNKOWN_ERROR", e.getMessage()));
        }
    }

    /**
     * Changes one cart entry's quantity and sends it together with the currently checked entries
     * of the same cart kind.
     */
    public static Observable<Model> update(final String cartId, final Integer quantity, final CargoPresenter.CargoWayEnum cargoWay) {
        return Observable.create(new Observable.OnSubscribe<Model>() {
            @Override
            public void call(Subscriber<? super Model> subscriber) {
                CalCargoApi calCargoApi = new CalCargoApi();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("type", "update");
                jsonObject.put("cartType", cargoWay.getCargoWay());

                List<String> checkCartList = new ArrayList<>();
                // The checked ids come from the shared state for this cartWay. cartId is appended
                // even if it is already in that list, so it can appear twice in checkCart.
                if (!CargoStateWrapper.getInstance(cargoWay).getCartIds().isEmpty()) {
                    checkCartList.addAll(CargoStateWrapper.getInstance(cargoWay).getCartIds());
                }
                checkCartList.add(cartId);
                jsonObject.put("checkCart", checkCartList);

                Map<String, String> updateMap = new HashMap<>();
                updateMap.put("cartId", cartId);
                // quantity is unboxed here, so a null quantity throws before any request is sent.
                updateMap.put("quantity", Integer.toString(quantity));


                // updateCart is a one-element list holding string values. For example, cartId "c1"
                // with quantity 3 becomes [{"cartId":"c1","quantity":"3"}].
                jsonObject.put("updateCart", Arrays.asList(updateMap));


                calCargoApi.jsonData = jsonObject.toJSONString();

                execApi(subscriber, calCargoApi, false, false);

            }
        });
    }

    /**
     * Sends cargoList as checkCart and deleteCargoList as deleteCart in a single delete request.
     */
    public static Observable<Model> delete(final List<String> cargoList, final List<String> deleteCargoList, final CargoPresenter.CargoWayEnum cargoWay) {
        return Observable.create(new Observable.OnSubscribe<Model>() {
            @Override
            public void call(Subscriber<? super Model> subscriber) {
                CalCargoApi calCargoApi = new CalCargoApi();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("type", "delete");
                jsonObject.put("checkCart", cargoList);
                jsonObject.put("deleteCart", deleteCargoList);
                jsonObject.put("cartType", cargoWay.getCargoWay());

                calCargoApi.jsonData = jsonObject.toJSONString();

                execApi(subscriber, calCargoApi, false, false);

                // Logged after execApi returns, whether the call succeeded or failed.
                TLog.loge("Category", "CARGO", "fetch remove model");
            }
        });
    }

    public static Observable<Model> check(final List<String> cargoList, final CargoPresenter.CargoWayEnum cargoWay) {
        return Observable.create(new Observable.OnSubscribe<Model>() {
            @Override
            public void call(Subscriber<? super Model> subscriber) {
                CalCargoApi calCargoApi = new CalCargoApi();
                JSONObject jsonObject = new JSONObject();
                // When CollectionUtils.isEmpty reports the list as empty, the operation switches
                // to uncheck and checkCart is left out.
                if (!CollectionUtils.isEmpty(cargoList)) {
                    jsonObject.put("type", "check");
                    jsonObject.put("checkCart", cargoList);
                    jsonObject.put("cartType", cargoWay.getCargoWay());
                } else {
                    jsonObject.put("type", "uncheck");
                    jsonObject.put("cartType", cargoWay.getCargoWay());
                }

                calCargoApi.jsonData = jsonObject.toJSONString();

                execApi(subscriber, calCargoApi, false, false);

                TLog.loge("Category", "CARGO", "data is fetched");

            }
        });
    }

    /**
     * Defaults to the purchase cart.
     */
    public static Observable<Model> count() {
        return count(CargoPresenter.CargoWayEnum.PURCHASECARGO);
    }

    public static Observable<Model> count(final CargoPresenter.CargoWayEnum cargoWay) {
        return Observable.create(new Observable.OnSubscribe<Model>() {
            @Override
            public void call(Subscriber<? super Model> subscriber) {
                CalCargoApi calCargoApi = new CalCargoApi();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("type", "count");
                jsonObject.put("cartType", cargoWay.getCargoWay());

                calCargoApi.jsonData = jsonObject.toJSONString();

                execApi(subscriber, calCargoApi, false, false);

            }
        });
    }

    public static void updateState() {
        // subscribeOn moves the blocking count request off the calling thread onto the IO
        // scheduler.
        CargoOptApiLoader.count()
            .subscribeOn(Schedulers.io())
            .subscribe(new SubscriberAdapter<Model>() {
                @Override
                public void onNext(Model model) {
                    Map cargoMap = new HashMap();
                    // count, kinds and amount take totalCount, totalKinds and totalPrice as they
                    // are, so listeners receive an int, a String and a BigDecimal respectively.
                    cargoMap.put("count", model.totalCount);
                    cargoMap.put("kinds", model.totalKinds);
                    cargoMap.put("amount", model.totalPrice);
                    EasyRxBus.with("cargo_badge").publishSticky(Map.class, cargoMap);
                    // Unsubscribing after the first value or error makes this a one-shot listener,
                    // which is why onCompleted is left empty.
                    unsubscribe();
                }

                @Override
                public void onError(Throwable e) {
                    // Failures are not passed on; they are only reported as a custom tracking
                    // event that includes the exception message.
                    LstTracker.newCustomEvent("lst_page_cargo")
                        .control("updateState_Exception")
                        .property("class", "CargoOptApiLoader")
                        .property("exception", e.getMessage())
                        .send();
                    unsubscribe();
                }

                @Override
                public void onCompleted() {

                }
            });
    }

}
