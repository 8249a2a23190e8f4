/*
 * Serializable accelerator settings: sync and async time limits in milliseconds, and a list of
 * per-app items looked up by appId.
 */
package com.alibaba.triver.appinfo.core;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class AcceleratorConfig implements Serializable {

    /**
     * 24*60*60*1000 = 86,400,000 ms, one day; the async default of 3,600,000 ms becomes 3600
     * seconds in AppInfoCenter.getCommonAsyncSeconds.
     */
    public long maxSyncTime = 24 * 60 * 60 * 1000;
    public long maxAsyncTime = 60 * 60 * 1000;

    public List<ConfigItem> important;

    public static class ConfigItem implements Serializable {
        public String appId;
        public String strategy;
        public boolean expired = true;
        public long timeStamp;
    }

    /**
     * The first matching item wins and null entries are skipped; returns null for an empty id, a
     * missing list, or no match.
     */
    public ConfigItem getImportantConfig(String appId) {
        if (TextUtils.isEmpty(appId) || important == null) {
            return null;
        }
        ConfigItem result = null;
        for (ConfigItem configItem : important) {
            if (configItem != null && appId.equals(configItem.appId)) {
                result = configItem;
                break;
            }
        }
        return result;
    }

    public long getMaxSyncTime() {
        return maxSyncTime;
    }

    public long getMaxAsyncTime() {
        return maxAsyncTime;
    }
}
