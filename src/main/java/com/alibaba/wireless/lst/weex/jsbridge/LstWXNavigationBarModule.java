/*
 * Changes the native bar of the screen hosting a Weex page. setTitle needs the context to be an
 * Activity. show and hide both go through setShown, which needs the context to implement
 * IActionBar. Each method reports WX_SUCCESS or WX_FAILED to its callback.
 */
package com.alibaba.wireless.lst.weex.jsbridge;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.wc.handler.IActionBar;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

/**
 * Weex "navigationBar": setTitle {title}, show, hide on the page's native bar.
 */
public class LstWXNavigationBarModule extends WXModule {
    @JSMethod(uiThread = true)
    public void setTitle(JSONObject param, JSCallback callback) {
        Context context = mWXSDKInstance.getContext();
        if (!(context instanceof Activity)) {
            callback.invoke("WX_FAILED");
            return;
        }
        ((Activity) context).setTitle(param.getString("title"));
        callback.invoke("WX_SUCCESS");
    }

    @JSMethod(uiThread = true)
    public void show(JSONObject param, JSCallback callback) {
        setShown(true, callback);
    }

    @JSMethod(uiThread = true)
    public void hide(JSONObject param, JSCallback callback) {
        setShown(false, callback);
    }

    /**
     * The context itself must implement IActionBar; wrapped contexts are not unwrapped, so a
     * wrapper gets WX_FAILED.
     */
    private void setShown(boolean shown, JSCallback callback) {
        Context context = mWXSDKInstance.getContext();
        if (!(context instanceof IActionBar)) {
            callback.invoke("WX_FAILED");
            return;
        }
        if (shown) {
            ((IActionBar) context).showActionBar();
        } else {
            ((IActionBar) context).hideActionBar();
        }
        callback.invoke("WX_SUCCESS");
    }
}
