/*
 * Adds nothing to WeexPluginCallback: results reach the Weex page through the inherited success
 * and error callbacks.
 */
package com.alibaba.wireless.aliprivacyext.plugins;

import com.taobao.weex.bridge.JSCallback;

class WeexRequestAuthStatusCallback extends WeexPluginCallback {
    WeexRequestAuthStatusCallback(WeexPrivacyModule module, JSCallback success, JSCallback error) {
        super(module, success, error);
    }
}
