/*
 * Adds nothing to WVPluginCallback; success and error reach the page the same way.
 */
package com.alibaba.wireless.aliprivacyext.plugins;

import android.taobao.windvane.jsbridge.WVCallBackContext;

class RequestAuthCallback extends WVPluginCallback {
    RequestAuthCallback(ApWindVanePlugin plugin, WVCallBackContext callContext) {
        super(plugin, callContext);
    }
}
