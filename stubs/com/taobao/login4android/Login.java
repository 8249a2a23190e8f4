/*
 * Stand-in for the sign-in SDK (outside SDK, not fetched; no account server here).
 * The session lives in memory (SessionManager). setAccount names the account this device can sign
 * in as (none by default): login(...) then signs it in and broadcasts NOTIFY_LOGIN_SUCCESS; with no
 * account, login(true) opens the login page and login(false) broadcasts NOTIFY_LOGIN_FAILED.
 * logout clears the session and broadcasts NOTIFY_LOGOUT.
 */
package com.taobao.login4android;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.ali.user.mobile.app.dataprovider.AppDataProvider;
import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;
import com.taobao.login4android.constants.LoginEnvType;
import com.taobao.login4android.login.LoginController;
import com.taobao.login4android.session.SessionManager;

import java.util.UUID;

public class Login {
    private static volatile Context sContext;
    private static volatile String sAccountUserId;
    private static volatile String sAccountNick;

    public static void init(Context context, String ttid, String version, LoginEnvType envType,
                            AppDataProvider provider) {
        sContext = context.getApplicationContext();
        DataProviderFactory.setApplicationContext(sContext);
        provider.setContext(sContext);
        provider.setTTID(ttid);
        provider.setEnvType(envType == null ? LoginEnvType.ONLINE.getSdkEnvType() : envType.getSdkEnvType());
        DataProviderFactory.setDataProvider(provider);
    }

    /** Sets the account the next login signs in as; null clears it. */
    public static void setAccount(String userId, String nick) {
        sAccountUserId = userId;
        sAccountNick = nick;
    }

    public static void login(boolean showUI) {
        login(showUI, null);
    }

    public static void login(boolean showUI, Bundle bundle) {
        if (sContext == null || checkSessionValid()) {
            return;
        }
        if (sAccountUserId != null) {
            signInAccount();
        } else if (showUI) {
            LoginController.getInstance().openLoginPage(sContext);
        } else {
            Bundle extras = new Bundle();
            extras.putString("loginType", "autoLogin");
            LoginBroadcastHelper.send(sContext, LoginAction.NOTIFY_LOGIN_FAILED, extras);
        }
    }

    /** Signs in the account set by setAccount, as the login page does; false if there is none. */
    public static boolean signInAccount() {
        String userId = sAccountUserId;
        if (sContext == null || userId == null) {
            return false;
        }
        String nick = sAccountNick == null ? userId : sAccountNick;
        SessionManager.getInstance(sContext).createSession(UUID.randomUUID().toString().replace("-", ""),
                userId, nick, nick);
        LoginBroadcastHelper.send(sContext, LoginAction.NOTIFY_LOGIN_SUCCESS, null);
        return true;
    }

    public static boolean checkSessionValid() {
        return SessionManager.getInstance(sContext).checkSessionValid();
    }

    public static String getSid() {
        return SessionManager.getInstance(sContext).getSid();
    }

    public static String getUserId() {
        return SessionManager.getInstance(sContext).getUserId();
    }

    public static String getNick() {
        return SessionManager.getInstance(sContext).getNick();
    }

    public static void logout() {
        logout(sContext);
    }

    public static void logout(Context context) {
        SessionManager.getInstance(context).clearSession();
        Context c = context != null ? context : sContext;
        if (c != null) {
            LoginBroadcastHelper.send(c, LoginAction.NOTIFY_LOGOUT, null);
        }
    }

    /** Account-center pages (e.g. Alipay binding) need the account server: only logged. */
    public static void navByScene(Context context, String scene) {
        Log.i("Login", "navByScene " + scene + ": no account server");
    }

    public static void navByScene(Context context, String scene, int site) {
        navByScene(context, scene);
    }
}
