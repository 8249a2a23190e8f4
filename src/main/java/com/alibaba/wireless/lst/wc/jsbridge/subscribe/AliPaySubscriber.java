/*
 * Checks the method, the pay handler, the host Activity and the order text. It then hands the
 * order to the handler and returns null so the dispatcher waits. The listener later sends the
 * answer through this call's callback.
 */
package com.alibaba.wireless.lst.wc.jsbridge.subscribe;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.wc.WebContainer;
import com.alibaba.wireless.lst.wc.core.LstWebView;
import com.alibaba.wireless.lst.wc.handler.IAliPayHandler;
import com.alibaba.wireless.lst.wc.jsbridge.JsBridgeResult;
import com.alibaba.wireless.lst.wc.jsbridge.LstJsBridgeDispatcher;

/**
 * "AliPay1688": pay {orderInfo} through the app's pay handler; the answer comes when paying ends,
 * {resultStatus, memo}, successful only for "9000".
 */
public class AliPaySubscriber implements LstJsBridgeDispatcher.Subscriber {
    @Override
    public JsBridgeResult call(LstWebView webView, String method, JSONObject params, final LstJsBridgeDispatcher.Callback callback) {
        if (!"pay".equals(method)) {
            return new JsBridgeResult().setError("NO_METHOD", method);
        }
        IAliPayHandler handler = WebContainer.get().getAliPayHandler();
        // Read before the checks; a missing key gives null, which fails the emptiness check.
        String orderInfo = params.getString("orderInfo");
        // The handler needs an Activity, so a web view whose context is not an Activity cannot
        // pay.
        if (handler == null || !(webView.getContext() instanceof Activity) || TextUtils.isEmpty(orderInfo)) {
            return new JsBridgeResult().setError("CANNOT_PAY", "cannot pay");
        }
        handler.pay((Activity) webView.getContext(), orderInfo, new IAliPayHandler.PayListener() {
            @Override
            public void onResult(String resultStatus, String memo) {
                JSONObject data = new JSONObject();
                data.put("resultStatus", resultStatus);
                data.put("memo", memo);
                // Both outcomes carry {resultStatus, memo}. Any status other than "9000" becomes
                // the error code, with the memo as the message; for example "6001" gives success
                // false, errorCode "6001" and the same data.
                callback.send("9000".equals(resultStatus) ? new JsBridgeResult().setData(data)
                        : new JsBridgeResult().setData(data).setError(resultStatus, memo));
            }
        });
        // Null tells dispatch not to answer now.
        return null;
    }
}
