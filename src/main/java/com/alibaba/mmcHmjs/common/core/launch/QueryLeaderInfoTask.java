/*
 * Fetches leader and shop info from an mtop API for one fixed channel code and stores tracking
 * flags built from it in LstTracker. A single shared instance holds the current subscription, so
 * each queryLeaderInfo call cancels any request still in flight. Failures are sent as a custom
 * tracker event carrying the stack trace.
 */
package com.alibaba.mmcHmjs.common.core.launch;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.service.Services;
import com.alibaba.wireless.service.net.ann.Api;
import com.alibaba.wireless.service.net.ann.Param;
import com.taobao.login4android.Login;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class QueryLeaderInfoTask {
    private static final String CHANNEL_CODES = "APP_SG_WX_APPLETS";

    private static QueryLeaderInfoTask sInstance;

    private Subscription mSubscription;

    /**
     * The instance is created lazily on first call and shared afterwards, so mSubscription is
     * shared across callers.
     */
    public static QueryLeaderInfoTask get() {
        if (sInstance == null) {
            sInstance = new QueryLeaderInfoTask();
        }
        return sInstance;
    }

    public void queryLeaderInfo() {
        // Cancelling the previous request means only the latest response can set the flags.
        unsubscribeInner();
        mSubscription = fetchLeaderInfo(CHANNEL_CODES)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // This unsubscribe belongs to the Subscriber and ends this subscription;
                        // mSubscription keeps its reference until the next query clears it.
                        unsubscribe();
                        errorTrack(e);
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        unsubscribe();
                        // A null response leaves the existing tracking flags unchanged.
                        if(jsonObject == null) {
                            return;
                        }
                        String stationId = jsonObject.getString("addressCode");
                        String shopId = jsonObject.getString("shopId");
                        HashMap<String, String> args = new HashMap<>();
                        //来源标志
                        args.put("wdkhmyx", "app_tzd");
                        args.put("station_id", stationId);
                        // The shop id gets a "24-" prefix, so shopId "100" becomes "24-100".
                        args.put("ut_shopinfo", "24-" + shopId);
                        args.put("pu_i", Login.getUserId());
                        //小程序来源
                        args.put("utm_media","wx_applets");
                        LstTracker.get().setAppTrackFlag(args);
                    }
                });

    }

    /**
     * Schedulers are applied here as well. In RxJava 1 the subscribeOn nearest the source decides
     * the thread, so the request runs on the io scheduler.
     */
    private Observable<JSONObject> fetchLeaderInfo(String channelCodes) {
        return Services.net().api(LeaderInfoApi.class).fetchLeaderInfo(channelCodes).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Services.net() builds the implementation of this interface. The API name is split across two
     * literals, and the call is sent as POST with the channelCodes parameter.
     */
    private interface LeaderInfoApi {
        @Api(value = "mtop" +
                ".alibaba.hema.miniapp.agentandshop.get", post = true)
        Observable<JSONObject> fetchLeaderInfo(@Param("channelCodes") String
                                                               channelCodes);
    }

    /**
     * Stack traces are recorded as the "error" property of a QueryLeaderInfoJob event.
     */
    private void errorTrack(Throwable e) {
        LstTracker.newCustomEvent("QueryLeaderInfoJob").property("error", Log.getStackTraceString(e)).send();
    }

    /**
     * Clears the field even when the subscription has already finished.
     */
    private void unsubscribeInner() {
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
        mSubscription = null;
    }
}
