/*
 * Adds nothing to WVPluginCallback; results go to the WindVane page unchanged.
 */
package com.alibaba.wireless.aliprivacyext.plugins;

import android.taobao.windvane.jsbridge.WVCallBackContext;

class OpenSettingsCallback extends WVPluginCallback {
    OpenSettingsCallback(ApWindVanePlugin plugin, WVCallBackContext callContext) {
        super(plugin, callContext);
    }
}
