/*
 * Adds nothing to WeexPluginCallback; success and error reach the Weex page unchanged.
 */
package com.alibaba.wireless.aliprivacyext.plugins;

import com.taobao.weex.bridge.JSCallback;

class WeexRequestAuthCallback extends WeexPluginCallback {
    WeexRequestAuthCallback(WeexPrivacyModule module, JSCallback success, JSCallback error) {
        super(module, success, error);
    }
}
