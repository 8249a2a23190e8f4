// Stand-in for the MTOP statistics WindVane plugin (outside SDK, not fetched; no statistics
// server here): register() adds the "MtopStatPlugin" bridge, whose actions are accepted and dropped.
package com.taobao.mtop.statplugin;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;

public class MtopStatPlugin extends WVApiPlugin {
    public static void register() {
        WVPluginManager.registerPlugin("MtopStatPlugin", MtopStatPlugin.class);
    }

    @Override
    protected boolean execute(String action, String params, WVCallBackContext callback) {
        callback.success();
        return true;
    }
}
