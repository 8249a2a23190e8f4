/*
 * Builds and sends add-to-cart requests as cold RxJava Observables, so nothing happens until
 * subscription, and then the network call runs on the subscribing thread. Both create variants
 * collect cart lines with a positive quantity into a cargoList. They fail early with NO_CARGO when
 * none remain, wrap the list in a payload marked checked, and send it through the NetService
 * obtained from ServiceManager. A successful reply is parsed into AddCargoResponse, and its data
 * model is emitted once, followed by completion. Other outcomes end in onError.
 */
package com.alibaba.wireless.lst.page.sku.data;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.sku.SkuOptState;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.service.NetService;
import com.alibaba.wireless.service.net.NetRequest;
import com.alibaba.wireless.service.net.NetResult;
import com.alibaba.wireless.widget.MtopError;

import java.util.Collection;
import java.util.Iterator;

import rx.Observable;
import rx.Subscriber;

public class AddCargoLoader {

    /**
     * Reads the SKU selection state for the offer, which getOrCreate makes if absent, and turns
     * each SKU with a positive count into a cart line. isCounty adds a cartType marker to the
     * payload.
     */
    public static Observable<AddCargoResponse.Model> create(final long offerId, final boolean isCounty) {
        return Observable.create(new Observable.OnSubscribe<AddCargoResponse.Model>() {
            @Override
            public void call(Subscriber<? super AddCargoResponse.Model> subscriber) {

                AddCargoApi api = new AddCargoApi();

                SkuOptState.OptState state = SkuOptState.getInstance().getOrCreate(offerId);

                JSONArray cargoList = new JSONArray();
                for (SkuOptState.SkuItemOptState subState : state.skuItemOptStateList) {
                    // Zero or negative counts are skipped, so an offer whose counts are all 0
                    // yields an empty list and the NO_CARGO error below.
                    if (subState.num <= 0) {
                        // 不需要加车
                        continue;
                    }
                    JSONObject cargoItem = new JSONObject();
                    cargoItem.put("offerId", offerId);
                    // A null specId or the literal "single" is left out, so that line carries only
                    // offerId and quantity.
                    if (subState.specId != null && !subState.specId.equals("single")) {
                        cargoItem.put("specId", subState.specId);
                    }
                    cargoItem.put("quantity", subState.num);
                    cargoList.add(cargoItem);
                }

                // Fails with a user-facing message when nothing was selected, and the return keeps
                // the request from being sent.
                if (cargoList.size() == 0) {
                    subscriber.onError(new MtopError.Error("NO_CARGO", "请选择商品"));
                    return;
                }

                JSONObject data = new JSONObject();
                data.put("cargoList", cargoList);
                data.put("checked", true);
                if (isCounty) {
                    data.put("cartType", "LST_COUNTY_CART");
                }
                // For offer 123 with spec "A" at num 2 and "single" at num 1, jsonData becomes
                // {"cargoList":[{"offerId":123,"specId":"A","quantity":2},{"offerId":123,"quantity":1}],"checked":true},
                // though key order may differ.
                api.jsonData = data.toJSONString();

                try {
                    NetService netService = ServiceManager.get(NetService.class);
                    NetRequest request = new NetRequest(api, null);
                    // syncConnect blocks until the reply arrives, so subscribe on a background
                    // scheduler to keep it off the UI thread.
                    NetResult result = netService.syncConnect(request);
                    // Three failure shapes are kept apart. API success without data gives NO_DATA,
                    // API failure passes on the server error code and description, and a null
                    // result also gives NO_DATA.
                    if (result != null && result.isApiSuccess()) {
                        AddCargoResponse resp = JSON.parseObject(result.getBytedata(), AddCargoResponse.class);
                        if (resp != null && resp.data != null) {
                            subscriber.onNext(resp.data);
                            subscriber.onCompleted();
                        } else {
                            subscriber.onError(new MtopError.Error("NO_DATA"));
                        }
                    } else if (result != null) {
                        subscriber.onError(new MtopError.Error(result.getErrCode(), result.getErrDescription()));
                    } else {
                        subscriber.onError(new MtopError.Error("NO_DATA"));
                    }
                } catch (Exception e) {
                    subscriber.onError(new MtopError.Error("UNKOWN_ERROR", e.getMessage()));
                }
            }
        });
    }

    /**
     * Variant driven by a collection of JSON offer maps, such as those carried by AddCargoEvent,
     * each with offerId, quantity and optionally specId. No cartType is set here.
     */
    public static Observable<AddCargoResponse.Model> create(final Collection<Object> offers) {
        return Observable.create(new Observable.OnSubscribe<AddCargoResponse.Model>() {
            @Override
            public void call(Subscriber<? super AddCargoResponse.Model> subscriber) {

                AddCargoApi api = new AddCargoApi();

                JSONArray cargoList = new JSONArray();
                if (!CollectionUtils.isEmpty(offers)) {
                    Iterator<Object> iterator = offers.iterator();
                    while (iterator.hasNext()) {
                        Object entry = iterator.next();
                        // Null entries are skipped, and every other entry must be a JSONObject.
                        if (entry == null) {
                            continue;
                        }

                        JSONObject offer = (JSONObject)entry;
                        if (offer.getIntValue("quantity") <= 0) {
                            continue;
                        }

                        JSONObject cargoItem = new JSONObject();
                        cargoItem.put("offerId", offer.get("offerId"));
                        cargoItem.put("quantity", offer.get("quantity"));
                        // specId is copied only when the key is present in the source map.
                        if (offer.containsKey("specId")) {
                            cargoItem.put("specId", offer.get("specId"));
                        }

                        cargoList.add(cargoItem);
                    }
                }

                // A null or empty collection, or one with no positive quantities, ends here with
                // the same NO_CARGO error as the offer-state variant.
                if ( CollectionUtils.isEmpty(cargoList)) {
                    subscriber.onError(new MtopError.Error("NO_CARGO", "请选择商品"));
                    return;
                }

                JSONObject data = new JSONObject();
                data.put("cargoList", cargoList);
                data.put("checked", true);
                api.jsonData = data.toJSONString();

                try {
                    NetService netService = ServiceManager.get(NetService.class);
                    NetRequest request = new NetRequest(api, null);
                    NetResult result = netService.syncConnect(request);
                    if (result != null && result.isApiSuccess()) {
                        AddCargoResponse resp = JSON.parseObject(result.getBytedata(), AddCargoResponse.class);
                        if (resp != null && resp.data != null) {
                            subscriber.onNext(resp.data);
                            subscriber.onCompleted();
                        } else {
                            subscriber.onError(new MtopError.Error("NO_DATA"));
                        }
                    } else if (result != null) {
                        subscriber.onError(new MtopError.Error(result.getErrCode(), result.getErrDescription()));
                    } else {
                        subscriber.onError(new MtopError.Error("NO_DATA"));
                    }
                } catch (Exception e) {
                    subscriber.onError(new MtopError.Error("UNKOWN_ERROR", e.getMessage()));
                }
            }
        });
    }
}
