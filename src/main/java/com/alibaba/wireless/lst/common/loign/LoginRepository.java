/*
 * Lazily created shared entry point that runs the bind-mobile-URL request through the app's
 * network service. The request runs on the io scheduler and results arrive on the Android main
 * thread, so subscribers can update views directly.
 */
package com.alibaba.wireless.lst.common.loign;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.service.Services;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginRepository {

    private static LoginRepository sInstance;

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static LoginRepository provide() {
        if (sInstance == null) {
            sInstance = new LoginRepository();
        }
        return sInstance;
    }

    /**
     * Each call builds a new Observable; nothing is sent until a caller subscribes.
     */
    public Observable<JSONObject> queryBindMobileUrl() {
        return Services.net().api(LoginApi.class)
                .queryBindMobileUrl()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
