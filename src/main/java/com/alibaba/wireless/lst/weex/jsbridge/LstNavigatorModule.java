/*
 * Lets a Weex page navigate. push parses its JSON string, requires a url and routes it through
 * Nav. pop finishes the instance's context when that context is an Activity. Each method reports a
 * WX status string to its callback.
 */
package com.alibaba.wireless.lst.weex.jsbridge;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.nav.Nav;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

/**
 * Weex "navigator": push {url} opens a URL through the app's navigation; pop closes the page.
 */
public class LstNavigatorModule extends WXModule {
    @JSMethod(uiThread = true)
    public void push(String param, JSCallback callback) {
        // Malformed JSON makes parseObject throw before any callback. Only a null param or a
        // missing or empty url gets WX_PARAM_ERR.
        JSONObject args = param == null ? null : JSONObject.parseObject(param);
        String url = args == null ? null : args.getString("url");
        if (TextUtils.isEmpty(url)) {
            callback.invoke("WX_PARAM_ERR");
            return;
        }
        Nav.from(mWXSDKInstance.getContext()).to(Uri.parse(url));
        callback.invoke("WX_SUCCESS");
    }

    @JSMethod(uiThread = true)
    public void pop(String param, JSCallback callback) {
        if (mWXSDKInstance.getContext() instanceof Activity) {
            ((Activity) mWXSDKInstance.getContext()).finish();
            callback.invoke("WX_SUCCESS");
        } else {
            callback.invoke("WX_FAILED");
        }
    }
}
