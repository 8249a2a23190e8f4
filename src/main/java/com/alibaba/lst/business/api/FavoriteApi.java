/*
 * Wraps the favorites network calls as Observables. Each OnSubscribe builds a request object, runs
 * it with syncConnect through NetService, and turns the JSON result into onNext/onCompleted or
 * onError. find() and findBatch() read the favored state of one or many offers. add() and remove()
 * change it, and when the server's model is true they post a FavoriteApi instance carrying the new
 * state on a context-scoped cached EasyRxBus bus.
 */
package com.alibaba.lst.business.api;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.service.NetService;
import com.alibaba.wireless.service.net.NetRequest;
import com.alibaba.wireless.service.net.NetResult;
import com.alibaba.wireless.service.net.RxTop;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class FavoriteApi {

    public static final String ERROR_COUNT_OVER_LIMIT = "COUNT_OVER_LIMIT";
    /**
     * State carried by the bus event: true after a successful add, false after a successful
     * remove.
     */
    public Boolean favored;

    public FavoriteApi(boolean favored) {
        this.favored = favored;
    }

    /**
     * Emits true when the result's model object contains an offerId key. When it does not, the
     * stream completes without emitting any value.
     */
    public static Observable<Boolean> find(final String offerId) {
        return RxTop.from(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                NetService netService = ServiceManager.get(NetService.class);
                NetRequest request = new NetRequest(new FavFindApiRequest(offerId), null);
                NetResult results = netService.syncConnect(request);
                if (!results.isSuccess()) {
                    subscriber.onError(new Exception(results.errCode));
                } else {
                    try {
                        JSONObject jsonObject = results.getJsonData();
                        boolean favored = jsonObject.getJSONObject("model").has("offerId");
                        if (favored) {
                            subscriber.onNext(favored);
                        }
                    } catch (JSONException e) {
                        // A missing or non-object model throws JSONException, which yields false
                        // before completing.
                        subscriber.onNext(false);
                    }
                    subscriber.onCompleted();
                }
            }
        });
    }

    /**
     * The model object maps each offerId to its favored flag and is parsed with fastjson into a
     * HashMap, such as {"1":true,"2":false}.
     */
    public static Observable<HashMap<String, Boolean>> findBatch(final List<String> offerIds) {
        return RxTop.from(new Observable.OnSubscribe<HashMap<String, Boolean>>() {
            @Override
            public void call(Subscriber<? super HashMap<String, Boolean>> subscriber) {
                NetService netService = ServiceManager.get(NetService.class);
                NetRequest request = new NetRequest(new FavBatchFindApiRequest(offerIds), null);
                NetResult results = netService.syncConnect(request);
                if (!results.isSuccess()) {
                    subscriber.onError(new Exception(results.errCode));
                } else {
                    try {
                        JSONObject jsonObject = results.getJsonData();
                        String data = jsonObject.getJSONObject("model").toString();
                        subscriber.onNext(JSON.<HashMap<String, Boolean>>parseObject(data,
                                new TypeReference<HashMap<String, Boolean>>() {
                                }));
                    } catch (JSONException e) {
                        // Returning after onError keeps onCompleted from also being sent.
                        subscriber.onError(e);
                        return;
                    }
                    subscriber.onCompleted();
                }
            }
        });
    }

    public static Observable<Boolean> add(final Context context, final String offerId) {
        return RxTop.from(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                NetService netService = ServiceManager.get(NetService.class);
                NetRequest request = new NetRequest(new FavAddApiRequest(offerId), null);
                NetResult results = netService.syncConnect(request);
                // A server failure becomes an ApiException with errCode and errDescription, so
                // callers can branch on getCode().
                if (!results.isApiSuccess()) {
                    subscriber.onError(new ApiException(results.errCode, results.errDescription));
                } else {
                    try {
                        JSONObject jsonObject = results.getJsonData();
                        String data = jsonObject.toString();
                        // getBoolean returns a Boolean. A missing model makes the unboxing throw,
                        // and the catch below reports that as an ApiException with the result's
                        // errCode.
                        boolean result = JSON.parseObject(data).getBoolean("model");
                        // Only a true model posts the bus event; false is still emitted to the
                        // subscriber.
                        if (result) {
                            EasyRxBus.with(context).getCachedBus(FavoriteApi.class).onNext(new FavoriteApi(true));
                        }
                        subscriber.onNext(result);
                        subscriber.onCompleted();
                    } catch (Exception e) {
                        subscriber.onError(new ApiException(results.errCode, e.getMessage(), e.getCause()));
                    }
                }
            }
        });
    }

    public static Observable<Boolean> remove(final Context context, final String offerId) {
        return RxTop.from(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                NetService netService = ServiceManager.get(NetService.class);
                NetRequest request = new NetRequest(new FavRemoveApiRequest(offerId), null);
                NetResult results = netService.syncConnect(request);
                // Same flow as add() with the branches swapped; a successful removal posts
                // FavoriteApi(false).
                if (results.isApiSuccess()) {
                    try {
                        JSONObject jsonObject = results.getJsonData();
                        String data = jsonObject.toString();
                        boolean result = JSON.parseObject(data).getBoolean("model");
                        if (result) {
                            EasyRxBus.with(context).getCachedBus(FavoriteApi.class).onNext(new FavoriteApi(false));
                        }
                        subscriber.onNext(result);
                        subscriber.onCompleted();
                    } catch (Exception e) {
                        subscriber.onError(new ApiException(results.errCode, e.getMessage(), e.getCause()));
                    }
                } else {
                    subscriber.onError(new ApiException(results.errCode, results.errDescription));
                }
            }
        });
    }

    /**
     * Request holder handed to NetRequest; its public fields give the API name, version, two flags
     * and the offerId.
     */
    public static class FavFindApiRequest {
        public String API_NAME = "mtop.1688.lstapp.favorite.cart.find";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = true;
        public boolean NEED_SESSION = true;
        public String offerId;

        public FavFindApiRequest(String offerId) {
            this.offerId = offerId;
        }
    }

    /**
     * Batch request holder; unlike the single-offer requests, it sends a type and the offer list
     * as JSON text.
     */
    public static class FavBatchFindApiRequest {
        public String API_NAME = "mtop.lst.frequent.favorite.offer.isfavoriteofferforbatch";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = true;
        public boolean NEED_SESSION = true;
        /**
         * Fixed type value sent with every batch query.
         */
        public String type = "COLLECTED";
        public String offerIds;

        /**
         * The list is sent as one JSON array string, so the list a, b becomes ["a","b"]; a null
         * list stays null.
         */
        public FavBatchFindApiRequest(List<String> offerIds) {
            if (offerIds == null) {
                this.offerIds = null;
            } else {
                this.offerIds = JSON.toJSONString(offerIds);
            }
        }
    }

    /**
     * Add request; same shape as FavFindApiRequest with its own API name.
     */
    public static class FavAddApiRequest {
        public String API_NAME = "mtop.1688.lstapp.favorite.cart.add";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = true;
        public boolean NEED_SESSION = true;
        public String offerId;

        public FavAddApiRequest(String offerId) {
            this.offerId = offerId;
        }
    }

    /**
     * Remove request; its id field is named offerIds rather than offerId.
     */
    public static class FavRemoveApiRequest {
        public String API_NAME = "mtop.1688.lstapp.favorite.cart.remove";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = true;
        public boolean NEED_SESSION = true;
        /**
         * remove() passes a single offerId, which is sent unchanged under this offerIds field.
         */
        public String offerIds;

        public FavRemoveApiRequest(String offerIds) {
            this.offerIds = offerIds;
        }
    }
}
