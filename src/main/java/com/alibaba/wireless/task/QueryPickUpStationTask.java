/*
 * Fetches the pick-up station for a fixed channel code and keeps the first match, with its shop
 * id, in a single shared instance. queryPickUpStation cancels any earlier request, calls the
 * network on the IO scheduler and handles the reply on the main thread. There both fields are
 * replaced and the station is also written to the persisted memory cache.
 */
package com.alibaba.wireless.task;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.service.Services;
import com.alibaba.wireless.service.net.ann.Api;
import com.alibaba.wireless.service.net.ann.Param;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.MemoryCache;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class QueryPickUpStationTask {
    private static final String CHANNEL_CODE = "SG_LST_APPLETS";

    private Subscription mSubscription;
    private JSONObject pickUpStationInfo;
    private String bcShopId;

    private interface GetPickUpStationApi {
        @Api(value = "mtop.wdk.youxuan.address.getPickUpStationByCode", post = true)
        Observable<JSONObject> getPickUpStationByCode(
            @Param("channelCode") String channelCode);
    }

    private static QueryPickUpStationTask sInstance;

    public static QueryPickUpStationTask get() {
        if (sInstance == null) {
            sInstance = new QueryPickUpStationTask();
        }
        return sInstance;
    }

    public String getBCShopId() {
        return bcShopId;
    }

    public JSONObject getPickUpStationInfo() {
        // Never returns null: with no station stored, a new empty object comes back each time, so
        // edits to it are lost.
        return pickUpStationInfo == null ? new JSONObject() : pickUpStationInfo;
    }

    public void queryPickUpStation() {
        // Cancels a pending request so an earlier reply cannot overwrite this one's result.
        unsubscribeInner();
        mSubscription = getPickUpStation(CHANNEL_CODE).subscribeOn(Schedulers.io())
                                                      .observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Subscriber<JSONObject>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure only sends a tracking event; the stored station and shop id
                        // keep their previous values.
                        unsubscribe();

                        errorTrack(e);
                    }

                    @Override
                    public void onNext(JSONObject response) {
                        unsubscribe();
                        // Only the first element of result is kept:
                        // {"result":[{"shopId":"A"},{"shopId":"B"}]} stores the first object and
                        // sets bcShopId to A.
                        if (response != null && !CollectionUtils.isEmpty(response.getJSONArray("result"))) {
                            pickUpStationInfo = response.getJSONArray("result").getJSONObject(0);
                            if (pickUpStationInfo == null) {
                                bcShopId = null;
                            } else {
                                bcShopId = pickUpStationInfo.getString("shopId");
                            }
                            saveMemoryCache(pickUpStationInfo);
                        } else {
                            // A null response, or a missing or empty result, clears both fields
                            // and caches an empty station.
                            pickUpStationInfo = null;
                            bcShopId = null;
                            saveMemoryCache(null);
                        }

                    }
                });
    }

    private void saveMemoryCache(JSONObject saveObject) {
        // Stores {"data": station}, or {"data":{}} when there is none, as JSON text under the key
        // bcShopId.
        JSONObject saveContainer = new JSONObject();
        saveContainer.put("data", saveObject == null ? new JSONObject() : saveObject);
        MemoryCache.singleInstance().putPersistedCache(AppUtil.getApplication(), "bcShopId", saveContainer.toJSONString(),
                                                       true);
    }

    private Observable<JSONObject> getPickUpStation(String channelCode) {
        return Services.net().api(GetPickUpStationApi.class).getPickUpStationByCode(channelCode).subscribeOn(
            Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    private void errorTrack(Throwable e) {
        LstTracker.newCustomEvent("QueryPickUpStationTask")
                  .property("error", Log.getStackTraceString(e))
                  .send();
    }

    private void unsubscribeInner() {
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
        // Nulled even after completion, so the field stays null until the next request starts.
        mSubscription = null;
    }

}
