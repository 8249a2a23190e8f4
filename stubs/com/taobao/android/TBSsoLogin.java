/*
 * Stand-in for sign-in with an SSO token or Alipay auth code (outside SDK, not fetched; no account
 * server to check a token here): each attempt fails with NOTIFY_LOGIN_FAILED.
 */
package com.taobao.android;

import android.app.Activity;
import android.os.Bundle;

import com.ali.user.mobile.model.LoginParam;
import com.taobao.android.sso.v2.launch.model.ISsoRemoteParam;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;

public class TBSsoLogin {
    public static void login(Activity activity, Bundle extras, ISsoRemoteParam param) {
        fail(activity, "sso");
    }

    public static void loginWithAuthCode(Activity activity, String authCode, String desKey) {
        fail(activity, "alipayAuth");
    }

    public static void loginAfterH5(Activity activity, LoginParam param) {
        fail(activity, "h5");
    }

    private static void fail(Activity activity, String loginType) {
        Bundle extras = new Bundle();
        extras.putString("loginType", loginType);
        LoginBroadcastHelper.send(activity, LoginAction.NOTIFY_LOGIN_FAILED, extras);
    }
}
