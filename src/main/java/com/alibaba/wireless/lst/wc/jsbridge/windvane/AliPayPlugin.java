/*
 * Hands an order string from the page to the app's pay handler. The handler's asynchronous result
 * becomes a success or error callback. Arguments, handler and host screen are all checked first; a
 * missing one gives an immediate error, and the handler is not called. execute returns true before
 * payment finishes, so the page learns the outcome only through the listener.
 */
package com.alibaba.wireless.lst.wc.jsbridge.windvane;

import android.app.Activity;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.wc.WebContainer;
import com.alibaba.wireless.lst.wc.handler.IAliPayHandler;
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;
import com.alibaba.wireless.lst.wc.utils.JSONUtil;
import com.alibaba.wireless.lst.wc.utils.WindvaneUtil;

/**
 * "AliPay1688": pay {orderInfo} pays through the app's pay handler and answers
 * {resultStatus, memo} ("9000" is paid).
 */
public class AliPayPlugin extends BaseWvPlugin {
    @Override
    public boolean execute(String action, String params, final WVCallBackContext callback) {
        if (!"pay".equals(action)) {
            return false;
        }
        // A null parse result leads to a null orderInfo, and so to the error path below.
        JSONObject args = JSONUtil.parseSafe(params);
        String orderInfo = args == null ? null : args.getString("orderInfo");
        IAliPayHandler handler = WebContainer.get().getAliPayHandler();
        Activity host = getHost(callback);
        // TextUtils.isEmpty treats an empty orderInfo the same as a missing one.
        if (handler == null || host == null || TextUtils.isEmpty(orderInfo)) {
            callback.error("{\"errorMessage\":\"cannot pay\"}");
            return true;
        }
        handler.pay(host, orderInfo, new IAliPayHandler.PayListener() {
            @Override
            public void onResult(String resultStatus, String memo) {
                JSONObject result = new JSONObject();
                result.put("resultStatus", resultStatus);
                result.put("memo", memo);
                // Only the exact status "9000" counts as success. Any other status, null included,
                // goes to the error callback with the same {resultStatus, memo} body, so the page
                // can still read it.
                if ("9000".equals(resultStatus)) {
                    WindvaneUtil.successCallback(callback, result);
                } else {
                    WindvaneUtil.errorCallback(callback, result);
                }
            }
        });
        return true;
    }
}
