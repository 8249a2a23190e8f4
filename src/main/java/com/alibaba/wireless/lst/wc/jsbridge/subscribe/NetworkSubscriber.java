/*
 * Reads the active network from the connectivity service, maps it to a connected flag and a type
 * name, and answers synchronously.
 */
package com.alibaba.wireless.lst.wc.jsbridge.subscribe;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.wc.core.LstWebView;
import com.alibaba.wireless.lst.wc.jsbridge.JsBridgeResult;
import com.alibaba.wireless.lst.wc.jsbridge.LstJsBridgeDispatcher;

/**
 * "Network": getNetworkType -> {connected, type: "wifi"|"mobile"|"none"|other}.
 */
public class NetworkSubscriber implements LstJsBridgeDispatcher.Subscriber {
    @Override
    public JsBridgeResult call(LstWebView webView, String method, JSONObject params, LstJsBridgeDispatcher.Callback callback) {
        if (!"getNetworkType".equals(method)) {
            return new JsBridgeResult().setError("NO_METHOD", method);
        }
        ConnectivityManager cm = (ConnectivityManager) webView.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both count as not connected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        JSONObject data = new JSONObject();
        data.put("connected", connected);
        // Not connected always reports "none". Types other than Wi-Fi and mobile give the
        // platform's type name in lower case, so an Ethernet link gives "ethernet".
        data.put("type", !connected ? "none"
                : info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi"
                : info.getType() == ConnectivityManager.TYPE_MOBILE ? "mobile" : info.getTypeName().toLowerCase());
        return new JsBridgeResult().setData(data);
    }
}
