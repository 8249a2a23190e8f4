/*
 * Checks the method and url, then passes the parsed URI to the app's Nav from the web view's
 * context and answers with an empty success at once.
 */
package com.alibaba.wireless.lst.wc.jsbridge.subscribe;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.wc.core.LstWebView;
import com.alibaba.wireless.lst.wc.jsbridge.JsBridgeResult;
import com.alibaba.wireless.lst.wc.jsbridge.LstJsBridgeDispatcher;
import com.alibaba.wireless.nav.Nav;

/**
 * "NavigateNative": open {url} goes to a native screen (or any URL) through the app's
 * navigation.
 */
public class MainScreenSubscriber implements LstJsBridgeDispatcher.Subscriber {
    @Override
    public JsBridgeResult call(LstWebView webView, String method, JSONObject params, LstJsBridgeDispatcher.Callback callback) {
        if (!"open".equals(method)) {
            return new JsBridgeResult().setError("NO_METHOD", method);
        }
        String url = params.getString("url");
        if (TextUtils.isEmpty(url)) {
            return new JsBridgeResult().setError("NO_URL", "url is empty");
        }
        // The answer does not say whether Nav found a target for the URI.
        Nav.from(webView.getContext()).to(Uri.parse(url));
        return new JsBridgeResult();
    }
}
