/*
 * Turns login broadcasts into calls on the shared B2BCallback: success, failure, cancel and logout
 * each map to one callback method.
 */
package com.alibaba.wireless.lst.platform.login.b2b;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taobao.login4android.broadcast.LoginAction;

/**
 * Receives the login SDK's actions and hands them to B2BCallback's listeners.
 */
public class B2BActionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent gives a null action, which matches no branch and is ignored, as is any
        // unknown action.
        String action = intent == null ? null : intent.getAction();
        // The literal is on the left of equals, so a null action is safe here; logout is matched
        // against the login SDK enum constant's name.
        if ("com.ali.user.sdk.login.SUCCESS".equals(action)) {
            B2BCallback.getInstance().onSuccess();
        } else if ("com.ali.user.sdk.login.FAIL".equals(action)) {
            B2BCallback.getInstance().onFail();
        } else if ("com.ali.user.sdk.login.CANCEL".equals(action)) {
            B2BCallback.getInstance().onCancel();
        } else if (LoginAction.NOTIFY_LOGOUT.name().equals(action)) {
            B2BCallback.getInstance().onLogout();
        }
    }
}
