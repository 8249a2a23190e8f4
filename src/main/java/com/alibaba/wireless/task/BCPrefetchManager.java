/*
 * Runs a sign query in the background and keeps one boolean from its reply, the deep-mix
 * index-page flag, in a single shared instance. querySign makes the call on the IO scheduler and
 * handles the reply on the Android main thread. There the flag is written before the caller's
 * callback and a tracking event run. DXDataParserEnableBCSwitcher reads the flag back.
 */
package com.alibaba.wireless.task;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.service.Services;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BCPrefetchManager {
    private static final String PAGE_NAME = "BCPrefetchManager";

    public interface BCPrefetchCallback{
        void onCompleted();

        void onError(Throwable e);

        void onNext(boolean enableDeepMix);
    }

    private boolean mEnableBCDeepMixIndexPage = false;
    private Subscription mSubscription;

    private static BCPrefetchManager sInstance;

    /**
     * Lazily creates the shared instance, so every caller sees the same flag.
     */
    public static BCPrefetchManager get(){
        if(sInstance == null){
            sInstance = new BCPrefetchManager();
        }
        return sInstance;
    }

    public boolean isEnableBCDeepMixIndexPage(){
        return  mEnableBCDeepMixIndexPage;
    }

    public void setEnableBCDeepMixIndexPage( boolean flag) {
        mEnableBCDeepMixIndexPage = flag;
    }

    public Subscription querySign(BCPrefetchCallback callback) {
        // Cancels a still-running earlier query so only the newest one sets the flag and reaches
        // its callback.
        if(mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
        mSubscription = Services.net().api(QuerySignApi.class).querySign().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {

            @Override
            public void onCompleted() {
                unsubscribe();
                if(callback != null) {
                    callback.onCompleted();
                }
            }

            @Override
            public void onError(Throwable e) {
                unsubscribe();
                // A failed query resets the flag to false before the callback sees it.
                boolean tempEnableBC = false;

                mEnableBCDeepMixIndexPage = tempEnableBC;

                if(callback != null) {
                    callback.onError(e);
                }
                onErrorTrack(e);
            }

            @Override
            public void onNext(JSONObject response) {
                boolean temp = false;
                // The flag is true only when model exists and holds the key with a true value:
                // {"model":{"enableBCDeepMixIndexPage":true}} gives true, while {"model":{}} or a
                // null response gives false.
                if(response != null
                        && response.containsKey("model")
                        && response.getJSONObject("model") != null
                        && response.getJSONObject("model").containsKey("enableBCDeepMixIndexPage")){
                    try {
                        // A value that cannot be read as a boolean throws here, is caught, and
                        // leaves temp false.
                        temp = response.getJSONObject("model").getBooleanValue("enableBCDeepMixIndexPage");
                    }
                    catch (Exception ex){
                    }
                    mEnableBCDeepMixIndexPage = temp;
                } else {
                    mEnableBCDeepMixIndexPage = false;
                }

                if(callback != null) {
                    callback.onNext(mEnableBCDeepMixIndexPage);
                }
                onResponseTrack(response);
            }
        });
        // Returned so the caller can cancel the query.
        return mSubscription;
    }

    private void onErrorTrack(Throwable e){
        LstTracker.newCustomEvent(PAGE_NAME)
                .control("querySignError")
                .property("error", Log.getStackTraceString(e))
                .send();
    }

    private void onResponseTrack(JSONObject response){
        LstTracker.newCustomEvent(PAGE_NAME)
                .control("querySignSuccess")
                .property("data", response!= null ? response.toJSONString() : "empty")
                .send();
    }
}
