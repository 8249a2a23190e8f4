/*
 * Callback passed to ConfigService registration; receives a group and its configs.
 */
package com.velviria.android.basic.config;

import java.util.Map;

public interface MmcConfigChangeListener {
    void onConfigUpdate(String group, Map<String, String> configs);
}
