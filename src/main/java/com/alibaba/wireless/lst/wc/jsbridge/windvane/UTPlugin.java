/*
 * Forwards a page's tracking event. It requires an event name and flattens the optional args
 * object into a string map. It then sends the page, event and map to the UT handler registered on
 * the container, or, when none is set, straight to LstTracker as a custom event. The callback
 * succeeds as soon as the event is handed off.
 */
package com.alibaba.wireless.lst.wc.jsbridge.windvane;

import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.lst.wc.WebContainer;
import com.alibaba.wireless.lst.wc.handler.IUTHandler;
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;
import com.alibaba.wireless.lst.wc.utils.JSONUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * "UTHandler": commitEvent {page, event, args:{...}} records a page's tracking event, through the
 * app's handler if set, else as a custom event.
 */
public class UTPlugin extends BaseWvPlugin {
    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        if (!"commitEvent".equals(action)) {
            return false;
        }
        JSONObject json = JSONUtil.parseSafe(params);
        if (json == null || json.getString("event") == null) {
            callback.error("{\"errorMessage\":\"event is empty\"}");
            return true;
        }
        Map<String, String> args = new HashMap<>();
        JSONObject given = json.getJSONObject("args");
        if (given != null) {
            // Each value is taken through getString, so numbers and nested objects arrive as text;
            // for example, a value 3 becomes "3".
            for (String key : given.keySet()) {
                args.put(key, given.getString(key));
            }
        }
        String page = json.getString("page");
        IUTHandler handler = WebContainer.get().getUtHandler();
        if (handler != null) {
            handler.commitEvent(page, json.getString("event"), args);
        } else {
            // Only this branch substitutes the web view page name for a missing page; the handler
            // branch receives page as null.
            LstTracker.newCustomEvent(page == null ? "Page_LST_WEBVIEW" : page)
                      .control(json.getString("event")).properties(args).send();
        }
        callback.success();
        return true;
    }
}
