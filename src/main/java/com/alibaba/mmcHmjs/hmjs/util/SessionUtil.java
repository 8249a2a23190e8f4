/*
 * Lazily created singleton that treats a non-empty stored session id as logged in; logout clears
 * the home config preferences and then the login storage.
 */
package com.alibaba.mmcHmjs.hmjs.util;

import android.text.TextUtils;

import com.alibaba.lst.business.userconfig.HomeConfig;
import com.alibaba.wireless.lst.platform.login.user.LoginStorage;

public class SessionUtil {

    private static SessionUtil sInstance;

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static SessionUtil get() {

        if (sInstance == null) {

            sInstance = new SessionUtil();


        }

        return sInstance;

    }

    private SessionUtil() {
        super();
    }


    public boolean hasLogined() {
        return (!TextUtils.isEmpty(LoginStorage.getInstance().getSid()));
    }


    public void logout() {
        // 清除所有配置项
        HomeConfig.getInstance().clear();
        LoginStorage.getInstance().clearStore();
    }
}
