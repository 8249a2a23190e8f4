/*
 * Keeps the user id held by RecommendManager in step with login broadcasts. A login success stores
 * the current user id, and a logout clears it.
 */
package com.alibaba.wireless.aliprivacyext.recommend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.wireless.aliprivacy.ApLog;
import com.taobao.login4android.Login;
import com.taobao.login4android.broadcast.LoginAction;

/**
 * 登录广播监听
 */
final class LoginReceiver extends BroadcastReceiver {

    private static final String TAG = "RecommendModuleCore";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        // The intent action must be a LoginAction constant name; any other string makes
        // Enum.valueOf throw.
        final LoginAction action = LoginAction.valueOf(intent.getAction());
        if (action == null) {
            return;
        }

        switch (action) {
            case NOTIFY_LOGIN_SUCCESS: {
                ApLog.d(TAG, "login success");
                String userId = Login.getUserId();
                RecommendManager.updateUserId(userId);
                break;
            }
            case NOTIFY_LOGOUT: {
                ApLog.d(TAG, "logout");
                RecommendManager.clearUserId();
                break;
            }
            // All other login actions are ignored.
            default:
                break;
        }
    }
}
