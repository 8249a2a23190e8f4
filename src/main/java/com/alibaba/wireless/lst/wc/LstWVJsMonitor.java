package com.alibaba.wireless.lst.wc;

import android.taobao.windvane.monitor.WVJsBridgeMonitorInterface;

import com.alibaba.wireless.lst.tracker.LstTracker;

/**
 * Reports each answered bridge call of a web page (plugin, method, outcome; the answer itself only
 * when it failed) while the monitor switch is on.
 */
public class LstWVJsMonitor implements WVJsBridgeMonitorInterface {
    @Override
    public void onJsBridgeReturn(String url, String plugin, String method, String ret, String result) {
        if (!WvMonitorSwitch.provide().isEnable()) {
            return;
        }
        LstTracker.EventTrackerBuilder builder = LstTracker.newCustomEvent("Page_LST_WEBVIEW")
                                                           .control("windvane_jsbridge_return")
                                                           .property("url", url)
                                                           .property("plugin", plugin)
                                                           .property("method", method)
                                                           .property("ret", ret);
        if (ret == null || !ret.contains("SUCCESS")) {
            builder.property("result", result);
        }
        builder.send();
    }
}
