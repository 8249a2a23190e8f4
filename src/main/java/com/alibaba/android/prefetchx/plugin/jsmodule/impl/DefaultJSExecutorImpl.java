/*
 * Runs a script string synchronously on one Weex instance, chosen by the id given at construction,
 * through WXBridgeManager; failures are logged and never thrown.
 */
package com.alibaba.android.prefetchx.plugin.jsmodule.impl;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.prefetchx.plugin.jsmodule.adapter.IJavaScriptExecutor;
import com.taobao.weex.bridge.WXBridgeManager;

/**
 * JS执行器默认实现类
 */
public final class DefaultJSExecutorImpl implements IJavaScriptExecutor {

    private String mInstanceId;

    public DefaultJSExecutorImpl(String instanceId) {
        mInstanceId = instanceId;
    }

    @Override
    public void evaluateScript(String jsModuleDataComboUrl) {
        // The id is fixed at construction, so a null or empty id makes every call a no-op.
        if (TextUtils.isEmpty(mInstanceId)) {
            Log.e("PrefetchX-JSModule", "weex instance id invalid");
            return;
        }
        try {
            // The result is only logged; any Throwable, Errors included, is caught below.
            Object result = WXBridgeManager.getInstance().syncExecJsOnInstanceWithResult(mInstanceId, jsModuleDataComboUrl, 0);
            Log.v("PrefetchX-JSModule", "evaluate script result: " + result);
        } catch (Throwable throwable) {
            Log.e("PrefetchX-JSModule", "exec js failed : ", throwable);
        }
    }
}
