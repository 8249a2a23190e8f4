/*
 * Adds nothing to WVPluginCallback: results reach the page through the same success and error
 * path.
 */
package com.alibaba.wireless.aliprivacyext.plugins;

import android.taobao.windvane.jsbridge.WVCallBackContext;

class DeviceInfoCallback extends WVPluginCallback {
    DeviceInfoCallback(ApWindVanePlugin plugin, WVCallBackContext callContext) {
        super(plugin, callContext);
    }
}
