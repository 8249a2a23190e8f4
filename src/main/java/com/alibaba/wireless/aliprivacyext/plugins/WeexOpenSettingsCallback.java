/*
 * Adds nothing to WeexPluginCallback: results reach the Weex page through the same callbacks.
 */
package com.alibaba.wireless.aliprivacyext.plugins;

import com.taobao.weex.bridge.JSCallback;

class WeexOpenSettingsCallback extends WeexPluginCallback {
    WeexOpenSettingsCallback(WeexPrivacyModule module, JSCallback success, JSCallback error) {
        super(module, success, error);
    }
}
