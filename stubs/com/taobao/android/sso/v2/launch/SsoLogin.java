/*
 * Stand-in for single sign-on through the Taobao / Alipay apps (outside SDK, not fetched). Neither
 * app is on this device, so SSO is not offered; a result intent without an SSO answer fails and an
 * Alipay authorization answers not authorized.
 */
package com.taobao.android.sso.v2.launch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alipay.auth.mobile.api.IAlipayAuthEventHandler;
import com.taobao.android.sso.v2.launch.exception.SSOException;
import com.taobao.android.sso.v2.launch.model.ISsoRemoteParam;

public class SsoLogin {
    public static boolean isSupportTBSsoV2(Context context) {
        return false;
    }

    public static boolean isSupportAliaySso() {
        return false;
    }

    public static void launchTao(Activity activity, ISsoRemoteParam param) {
        Log.i("SsoLogin", "no Taobao app for SSO");
    }

    public static void launchAlipay(Activity activity) {
        Log.i("SsoLogin", "no Alipay app for SSO");
    }

    public static boolean isAlipayAuthCallBack(Intent intent) {
        return intent != null && intent.getData() != null && intent.getData().getQueryParameter("auth_code") != null;
    }

    public static void handleAlipaySSOIntent(Intent intent, IAlipayAuthEventHandler handler) {
        if (handler != null) {
            handler.alipayAuthFailure();
        }
    }

    public static void handleResultIntent(ILoginListener listener, Intent intent) {
        if (listener != null) {
            listener.onFail(new SSOException("no SSO answer"));
        }
    }
}
