/*
 * Receives a ConfigData holding the new value of a watched config key.
 */
package com.alibaba.wireless.service.config;

public interface ConfigChangeListener {
    void onConfigChange(ConfigData data);
}
