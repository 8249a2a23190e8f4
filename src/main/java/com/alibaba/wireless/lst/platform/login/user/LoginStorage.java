package com.alibaba.wireless.lst.platform.login.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.wireless.util.AppUtil;
import com.taobao.login4android.Login;

/**
 * The signed-in session: sid and user id come from the login SDK; token, ecode and member id
 * are kept on the device (cleared on logout).
 */
public class LoginStorage {

    private static final String SP_NAME = "lst_login_storage";
    private static LoginStorage sInstance;

    public static synchronized LoginStorage getInstance() {
        if (sInstance == null) {
            sInstance = new LoginStorage();
        }
        return sInstance;
    }

    private SharedPreferences sp() {
        return AppUtil.getApplication().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public String getSid() {
        return Login.getSid();
    }

    public String getUserId() {
        return Login.getUserId();
    }

    public String getToken() {
        return sp().getString("token", null);
    }

    public String getEcode() {
        return sp().getString("ecode", null);
    }

    public String getMemberId() {
        return sp().getString("memberId", null);
    }

    public void clearStore() {
        sp().edit().clear().apply();
    }
}
