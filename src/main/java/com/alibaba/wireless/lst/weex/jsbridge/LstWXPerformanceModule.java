/*
 * Sends a Weex page's timing data as one custom event named weexPerformance. Every field of the
 * data, page included, is copied into the properties as a string.
 */
package com.alibaba.wireless.lst.weex.jsbridge;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

/**
 * Weex "weexPerformance": commit {page, name, ...times} records a page's timing as a custom event.
 */
public class LstWXPerformanceModule extends WXModule {
    @JSMethod
    public void commit(JSONObject data) {
        Map<String, String> properties = new HashMap<>();
        for (String key : data.keySet()) {
            properties.put(key, data.getString(key));
        }
        String page = data.getString("page");
        // Without a page field, the event is filed under the Weex default page name.
        LstTracker.newCustomEvent(page == null ? "Page_LST_WEEX" : page).control("weexPerformance")
                  .properties(properties).send();
    }
}
