/*
 * Stand-in for the sign-in SDK's broadcasts (outside SDK, not fetched).
 * LoginAction broadcasts go app-wide (action = the constant's name, limited to this package); the
 * login page's own actions ("com.ali.user.sdk.login.*") go through LocalBroadcastManager.
 */
package com.taobao.login4android.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class LoginBroadcastHelper {
    public static final String SDK_LOGIN_SUCCESS = "com.ali.user.sdk.login.SUCCESS";
    public static final String SDK_LOGIN_FAIL = "com.ali.user.sdk.login.FAIL";
    public static final String SDK_LOGIN_CANCEL = "com.ali.user.sdk.login.CANCEL";
    public static final String SDK_LOGIN_OPEN = "com.ali.user.sdk.login.OPEN";

    public static void registerLoginReceiver(Context context, BroadcastReceiver receiver) {
        IntentFilter filter = new IntentFilter();
        for (LoginAction action : LoginAction.values()) {
            filter.addAction(action.name());
        }
        Context app = context.getApplicationContext();
        if (Build.VERSION.SDK_INT >= 33) {
            app.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            app.registerReceiver(receiver, filter);
        }
    }

    /** Sends a LoginAction broadcast app-wide and the matching page action locally. */
    public static void send(Context context, LoginAction action, Bundle extras) {
        Context app = context.getApplicationContext();
        Intent intent = new Intent(action.name());
        intent.setPackage(app.getPackageName());
        if (extras != null) {
            intent.putExtras(extras);
        }
        app.sendBroadcast(intent);
        String local = null;
        switch (action) {
            case NOTIFY_LOGIN_SUCCESS:
                local = SDK_LOGIN_SUCCESS;
                break;
            case NOTIFY_LOGIN_FAILED:
                local = SDK_LOGIN_FAIL;
                break;
            case NOTIFY_LOGIN_CANCEL:
                local = SDK_LOGIN_CANCEL;
                break;
            default:
                break;
        }
        if (local != null) {
            sendLocal(app, local, extras);
        }
    }

    public static void sendLocal(Context context, String action, Bundle extras) {
        Intent intent = new Intent(action);
        if (extras != null) {
            intent.putExtras(extras);
        }
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
    }
}
