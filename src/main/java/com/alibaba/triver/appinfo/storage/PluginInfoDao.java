package com.alibaba.triver.appinfo.storage;

import com.alibaba.ariver.resource.api.models.PluginModel;

/** One row of the cached_plugin_info table: one stored version of a plugin's info. */
public class PluginInfoDao {
    public String pluginId;
    public PluginModel pluginInfo;
    public long lastUsedTimeStamp;
    public long lastRequestTimeStamp;
    public String version;
    public String type;
    public String extra;
}
