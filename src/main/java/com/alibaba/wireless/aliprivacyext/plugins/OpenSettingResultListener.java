/*
 * Turns the outcome of opening settings into the reply for openSettings calls.
 */
package com.alibaba.wireless.aliprivacyext.plugins;

import android.content.Intent;

import com.alibaba.wireless.aliprivacy.router.listener.OnOpenSettingListener;

import java.util.HashMap;
import java.util.Map;

class OpenSettingResultListener implements OnOpenSettingListener {
    final AuthPluginCore core;
    final PluginResultCallback callback;

    OpenSettingResultListener(AuthPluginCore core, PluginResultCallback callback) {
        this.core = core;
        this.callback = callback;
    }

    @Override
    public void onOpenFailed(Exception ex, Intent intent) {
        // The exception and intent are not passed on; the page gets the param-error code with
        // MSG_FAILED.
        core.replyError(callback, core.paramErrRet, AuthPluginCore.MSG_FAILED, null);
    }

    @Override
    public void onOpenSuccess(Intent intent) {
        Map<String, Object> result = new HashMap<>(1);
        // action tells the page that settings were opened, as opposed to alert_auth from the
        // permission dialog path.
        result.put("action", AuthPluginCore.ACTION_OPEN_SETTINGS);
        core.replySuccess(callback, core.successRet, AuthPluginCore.MSG_SUCCESS, result);
    }
}
