/*
 * Requires the web view to sit in an Activity. Setting the title and closing act on that Activity;
 * showing or hiding the bar also needs the Activity to implement IActionBar. Each handled method
 * answers with an empty success at once.
 */
package com.alibaba.wireless.lst.wc.jsbridge.subscribe;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.wc.core.LstWebView;
import com.alibaba.wireless.lst.wc.handler.IActionBar;
import com.alibaba.wireless.lst.wc.jsbridge.JsBridgeResult;
import com.alibaba.wireless.lst.wc.jsbridge.LstJsBridgeDispatcher;

/**
 * "UI": setTitle {title}, showNavBar, hideNavBar, close.
 */
public class NavSubscriber implements LstJsBridgeDispatcher.Subscriber {
    @Override
    public JsBridgeResult call(LstWebView webView, String method, JSONObject params, LstJsBridgeDispatcher.Callback callback) {
        if (!(webView.getContext() instanceof Activity)) {
            return new JsBridgeResult().setError("NO_SCREEN", "no screen");
        }
        Activity activity = (Activity) webView.getContext();
        IActionBar bar = activity instanceof IActionBar ? (IActionBar) activity : null;
        // Switching on a null method throws, and dispatch turns that into an EXCEPTION answer.
        switch (method) {
            case "setTitle":
                // A missing title sets a null title.
                activity.setTitle(params.getString("title"));
                break;
            case "showNavBar":
            case "hideNavBar":
                // Checked only for these two methods, so setTitle and close still work in
                // Activities without the bar interface.
                if (bar == null) {
                    return new JsBridgeResult().setError("NO_NAVBAR", "no native bar");
                }
                if ("showNavBar".equals(method)) {
                    bar.showActionBar();
                } else {
                    bar.hideActionBar();
                }
                break;
            case "close":
                // Finishing closes the whole Activity, not only the page.
                activity.finish();
                break;
            default:
                return new JsBridgeResult().setError("NO_METHOD", method);
        }
        return new JsBridgeResult();
    }
}
