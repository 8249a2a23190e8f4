package com.alibaba.wireless.aliprivacyext.plugins;

import java.util.Map;

/**
 * Result of a privacy call, handed back to the page that made it.
 */
public interface PluginResultCallback {
    void onSuccess(Map<String, Object> result);

    void onError(Map<String, Object> result);
}
