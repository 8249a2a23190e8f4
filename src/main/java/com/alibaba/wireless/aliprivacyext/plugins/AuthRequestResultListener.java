package com.alibaba.wireless.aliprivacyext.plugins;

import com.alibaba.wireless.aliprivacy.AuthRequestListener;
import com.alibaba.wireless.aliprivacy.AuthStatus;
import com.alibaba.wireless.aliprivacy.AuthType;
import com.alibaba.wireless.aliprivacyext.AuthMapper;

import java.util.HashMap;
import java.util.Map;

/**
 * Listener for requestAuth. On resultCode 3 it returns the status code keyed by the page's type
 * string. Any other code yields failedRet with no data.
 */
class AuthRequestResultListener implements AuthRequestListener {
    final AuthPluginCore core;
    final String authType;
    final PluginResultCallback callback;

    AuthRequestResultListener(AuthPluginCore core, String authType, PluginResultCallback callback) {
        this.core = core;
        this.authType = authType;
        this.callback = callback;
    }

    @Override
    public void onResult(int resultCode, AuthType authType, AuthStatus status) {
        if (resultCode == 3) {
            Map<String, Object> result = new HashMap<>(1);
            result.put(this.authType, AuthMapper.toStatusCode(status));
            core.replySuccess(callback, core.successRet, AuthPluginCore.MSG_SUCCESS, result);
        } else {
            core.replyError(callback, core.failedRet, "无法弹出申请授权对话框", null);
        }
    }
}
