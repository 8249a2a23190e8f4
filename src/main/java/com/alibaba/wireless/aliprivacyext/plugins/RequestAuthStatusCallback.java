/*
 * Adds nothing to WVPluginCallback: results reach the WindVane page through the inherited success
 * and error path.
 */
package com.alibaba.wireless.aliprivacyext.plugins;

import android.taobao.windvane.jsbridge.WVCallBackContext;

class RequestAuthStatusCallback extends WVPluginCallback {
    RequestAuthStatusCallback(ApWindVanePlugin plugin, WVCallBackContext callContext) {
        super(plugin, callContext);
    }
}
