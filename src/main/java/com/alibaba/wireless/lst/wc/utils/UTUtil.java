package com.alibaba.wireless.lst.wc.utils;

import com.alibaba.wireless.lst.tracker.LstTracker;

import java.util.Map;

/** Custom tracking events of the web container. */
public class UTUtil {
    public static void customEvent(String name, Map<String, String> properties) {
        LstTracker.newCustomEvent("Page_LST_WEBVIEW").control(name).properties(properties).send();
    }
}
