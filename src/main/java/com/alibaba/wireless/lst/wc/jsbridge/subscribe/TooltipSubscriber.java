/*
 * Shows the page's message as a short Toast and answers at once; the dispatcher runs this on the
 * view's thread, where Toasts can be made.
 */
package com.alibaba.wireless.lst.wc.jsbridge.subscribe;

import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.wc.core.LstWebView;
import com.alibaba.wireless.lst.wc.jsbridge.JsBridgeResult;
import com.alibaba.wireless.lst.wc.jsbridge.LstJsBridgeDispatcher;

/**
 * "ToolTip": show {message} shows a short native tip.
 */
public class TooltipSubscriber implements LstJsBridgeDispatcher.Subscriber {
    @Override
    public JsBridgeResult call(LstWebView webView, String method, JSONObject params, LstJsBridgeDispatcher.Callback callback) {
        if (!"show".equals(method)) {
            return new JsBridgeResult().setError("NO_METHOD", method);
        }
        String message = params.getString("message");
        // Only null is rejected; an empty string shows an empty tip.
        if (message == null) {
            return new JsBridgeResult().setError("NO_MESSAGE", "message is empty");
        }
        Toast.makeText(webView.getContext(), message, Toast.LENGTH_SHORT).show();
        return new JsBridgeResult();
    }
}
