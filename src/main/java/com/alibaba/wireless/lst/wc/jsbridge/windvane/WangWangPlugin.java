/*
 * For the single action "talk", opens a chat by passing targetId and offerId to the WangWang
 * handler registered on the container. Both a handler and a non-empty targetId are required, and
 * the error text names the missing handler first when both are absent.
 */
package com.alibaba.wireless.lst.wc.jsbridge.windvane;

import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.wc.WebContainer;
import com.alibaba.wireless.lst.wc.handler.IWangWangHandler;
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;
import com.alibaba.wireless.lst.wc.utils.JSONUtil;

/**
 * "WangWang": talk {targetId, offerId} opens a chat with the seller through the app's handler.
 */
public class WangWangPlugin extends BaseWvPlugin {
    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        if (!"talk".equals(action)) {
            return false;
        }
        JSONObject args = JSONUtil.parseSafe(params);
        IWangWangHandler handler = WebContainer.get().getWangWangHandler();
        String targetId = args == null ? null : args.getString("targetId");
        if (handler == null || TextUtils.isEmpty(targetId)) {
            callback.error("{\"errorMessage\":\"" + (handler == null ? "no chat" : "targetId is empty") + "\"}");
            return true;
        }
        // offerId is optional and is passed through unchecked, possibly as null.
        handler.talk(getContext(callback), targetId, args.getString("offerId"));
        callback.success();
        return true;
    }
}
