/*
 * Lazily created shared repository that wraps the login network API and fixes which threads its
 * work and results run on.
 */
package com.alibaba.wireless.loign.business;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.service.Services;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginRepository {
    private static LoginRepository sInstance;

    public static LoginRepository provide() {
        if (sInstance == null) {
            sInstance = new LoginRepository();
        }

        return sInstance;
    }

    /**
     * Subscription work runs on the IO scheduler and results are delivered on the Android main
     * thread, so subscribers can update views directly.
     */
    public Observable<JSONObject> queryBindMobileUrl(){
        return Services.net().api(LoginApi.class)
                .queryBindMobileUrl()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
