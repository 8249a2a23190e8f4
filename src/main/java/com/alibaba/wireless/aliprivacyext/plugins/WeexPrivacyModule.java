/*
 * Exposes three auth methods to Weex pages as the module "privacyManager", running them through a
 * shared AuthPluginCore configured with WX_ codes. Each method wraps the page's success and error
 * JSCallbacks in a callback object for the core's reply.
 */
package com.alibaba.wireless.aliprivacyext.plugins;

import com.alibaba.wireless.aliprivacy.ApLog;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;

import java.util.concurrent.atomic.AtomicBoolean;

@Deprecated
public class WeexPrivacyModule extends WXModule {
    /**
     * Set only after registerModule succeeds, so a failure can be retried.
     */
    private static final AtomicBoolean registered = new AtomicBoolean(false);

    public static final String WEEX_SUCCESS = "WX_SUCCESS";
    public static final String WEEX_PARAM_ERR = "WX_PARAM_ERR";
    public static final String WEEX_FAILED = "WX_FAILED";

    private final AuthPluginCore core = new AuthPluginCore(WEEX_SUCCESS, WEEX_PARAM_ERR, WEEX_FAILED);

    /**
     * Only WXException is caught here; other throwables propagate to the caller.
     */
    public static synchronized void registerModule() {
        if (registered.get()) {
            ApLog.d("ApWeexModule", "already registered");
            return;
        }
        try {
            WXSDKEngine.registerModule("privacyManager", WeexPrivacyModule.class);
            registered.set(true);
            ApLog.d("ApWeexModule", "registered");
        } catch (WXException e) {
            e.printStackTrace();
        }
    }

    @JSMethod
    public void requestAuth(String param, JSCallback success, JSCallback error) {
        WeexRequestAuthCallback callback = new WeexRequestAuthCallback(this, success, error);
        core.requestAuth(mWXSDKInstance.getContext(), param, callback);
    }

    @JSMethod
    public void requestAuthStatus(String param, JSCallback success, JSCallback error) {
        WeexRequestAuthStatusCallback callback = new WeexRequestAuthStatusCallback(this, success, error);
        // The context comes from the Weex instance; requestAuthStatus needs it to be an Activity.
        core.requestAuthStatus(mWXSDKInstance.getContext(), param, callback);
    }

    @JSMethod
    public void openAuthSettings(String param, JSCallback success, JSCallback error) {
        WeexOpenSettingsCallback callback = new WeexOpenSettingsCallback(this, success, error);
        // As in the WindVane bridge, open settings goes through alertAuth.
        core.alertAuth(mWXSDKInstance.getContext(), param, callback);
    }
}
