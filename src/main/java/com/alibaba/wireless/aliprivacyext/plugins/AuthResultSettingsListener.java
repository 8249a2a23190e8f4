/*
 * Handles the permission request made by alertAuth. A resultCode of 3 with any status except
 * FIRST_TIME_OR_NEVER_AGAIN answers success, with action alert_auth and the status code under the
 * page's type string. Every other outcome falls back to opening settings, which sends the reply.
 */
package com.alibaba.wireless.aliprivacyext.plugins;

import android.content.Context;

import com.alibaba.wireless.aliprivacy.AuthRequestListener;
import com.alibaba.wireless.aliprivacy.AuthStatus;
import com.alibaba.wireless.aliprivacy.AuthType;
import com.alibaba.wireless.aliprivacyext.AuthMapper;

import java.util.HashMap;
import java.util.Map;

class AuthResultSettingsListener implements AuthRequestListener {
    final AuthPluginCore core;
    final Context context;
    final PluginResultCallback callback;
    /**
     * The page's type string; onResult's AuthType parameter shadows it, hence this.authType.
     */
    final String authType;

    AuthResultSettingsListener(AuthPluginCore core, Context context, PluginResultCallback callback, String authType) {
        this.core = core;
        this.context = context;
        this.callback = callback;
        this.authType = authType;
    }

    @Override
    public void onResult(int resultCode, AuthType authType, AuthStatus status) {
        if (resultCode == 3) {
            // This status also goes to settings instead of reporting the dialog result.
            if (status == AuthStatus.FIRST_TIME_OR_NEVER_AGAIN) {
                core.openSettings(context, callback, this.authType);
            } else {
                Map<String, Object> result = new HashMap<>(1);
                result.put("action", AuthPluginCore.ACTION_ALERT_AUTH);
                result.put(this.authType, AuthMapper.toStatusCode(status));
                core.replySuccess(callback, core.successRet, "申请授权弹框成功", result);
            }
        } else {
            core.openSettings(context, callback, this.authType);
        }
    }
}
