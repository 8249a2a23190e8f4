/*
 * Reads or writes badge counts, keyed by a type string, through the app's badge handler. Both
 * actions share one path: the checks, an optional write, then a read. So setBadge answers with the
 * count the handler holds after the write, not with the value the page sent.
 */
package com.alibaba.wireless.lst.wc.jsbridge.windvane;

import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.wc.WebContainer;
import com.alibaba.wireless.lst.wc.handler.IBadgeHandler;
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;
import com.alibaba.wireless.lst.wc.utils.JSONUtil;
import com.alibaba.wireless.lst.wc.utils.WindvaneUtil;

/**
 * "MyInfo": getBadge {type} -> {count}; setBadge {type, count}. Counts belong to the app's badge
 * handler (unread messages, cart).
 */
public class BadgePlugin extends BaseWvPlugin {
    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        if (!"getBadge".equals(action) && !"setBadge".equals(action)) {
            return false;
        }
        IBadgeHandler handler = WebContainer.get().getBadgeHandler();
        JSONObject args = JSONUtil.parseSafe(params);
        String type = args == null ? null : args.getString("type");
        // A missing handler is reported before a missing type. An empty type string passes this
        // check.
        if (handler == null || type == null) {
            callback.error("{\"errorMessage\":\"" + (handler == null ? "no badge" : "type is empty") + "\"}");
            return true;
        }
        JSONObject result = new JSONObject();
        if ("setBadge".equals(action)) {
            // 0 is passed to getInt as the default for an absent count.
            handler.setBadge(type, JSONUtil.getInt(args, "count", 0));
        }
        result.put("count", handler.getBadge(type));
        WindvaneUtil.successCallback(callback, result);
        return true;
    }
}
