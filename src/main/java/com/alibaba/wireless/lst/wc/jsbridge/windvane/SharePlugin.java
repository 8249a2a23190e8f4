/*
 * Handles the page's share call by parsing its JSON parameters, finding the share handler
 * registered on the container singleton, and passing it the title, content, image and url strings.
 * Any other action returns false. Once the action matches, the callback is always answered with
 * either success or an error.
 */
package com.alibaba.wireless.lst.wc.jsbridge.windvane;

import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.wc.WebContainer;
import com.alibaba.wireless.lst.wc.handler.IShareHandler;
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;
import com.alibaba.wireless.lst.wc.utils.JSONUtil;

/**
 * "Share": share {title, content, image, url} through the app's share handler.
 */
public class SharePlugin extends BaseWvPlugin {
    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        if (!"share".equals(action)) {
            return false;
        }
        JSONObject args = JSONUtil.parseSafe(params);
        IShareHandler handler = WebContainer.get().getShareHandler();
        // A missing handler is checked first, so when both the handler and the parameters are
        // absent the page sees "no share".
        if (handler == null || args == null) {
            callback.error("{\"errorMessage\":\"" + (handler == null ? "no share" : "bad params") + "\"}");
            return true;
        }
        handler.share(getContext(callback), args.getString("title"), args.getString("content"),
                      args.getString("image"), args.getString("url"));
        callback.success();
        return true;
    }
}
