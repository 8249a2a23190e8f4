/*
 * Reads configuration values by group and name, with typed getters that return a caller-supplied
 * default, bulk reads of a whole group, a forced update check, and change listeners registered per
 * group.
 */
package com.velviria.android.basic.config;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * ConfigService 统一定义管理配置的接口，具体实现由实现此接口的服务提供
 *
 */
public interface ConfigService {
    String getConfig(String group, String configName, String defaultValue);
    boolean getSwitchConfig(String group, String configName, boolean defaultValue);
    JSONObject getJSONObjectConfig(String group, String configName, JSONObject defaultValue);

    Map<String, String> getConfigs(String group);
    /**
     * Unlike the typed getters, this one takes no default value.
     */
    String getCustomConfig(String group, String configName);
    JSONArray getJSONArrayConfig(String group, String configName, JSONArray defaultValue);


    void forceCheckUpdate();

    void registConfigChangeListener(String group, MmcConfigChangeListener configChangeListener);
    void unregistConfigChangeListener(String group, final MmcConfigChangeListener configChangeListener);
}
