/*
 * For the single action "open", opens a URL requested by the page. A non-empty url is required. It
 * goes to the base handler found for this call, together with the context and web view, or, when
 * there is no handler, is parsed into a Uri and routed through Nav. The callback succeeds without
 * waiting for the new screen.
 */
package com.alibaba.wireless.lst.wc.jsbridge.windvane;

import android.net.Uri;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.wc.handler.IBaseHandler;
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;
import com.alibaba.wireless.lst.wc.utils.JSONUtil;
import com.alibaba.wireless.nav.Nav;

/**
 * "View": open {url} shows a URL in a new screen, through the app's handler if there is one, else
 * through the app's navigation.
 */
public class UrlViewPlugin extends BaseWvPlugin {
    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        if (!"open".equals(action)) {
            return false;
        }
        JSONObject args = JSONUtil.parseSafe(params);
        String url = args == null ? null : args.getString("url");
        // isEmpty rejects both an absent and an empty url, so "" is reported as an error rather
        // than opened.
        if (TextUtils.isEmpty(url)) {
            callback.error("{\"errorMessage\":\"url is empty\"}");
            return true;
        }
        IBaseHandler handler = getBaseHandler(callback);
        if (handler != null) {
            handler.open(getContext(callback), getWebView(callback), url, null, -1);
        } else {
            Nav.from(getContext(callback)).to(Uri.parse(url));
        }
        callback.success();
        return true;
    }
}
