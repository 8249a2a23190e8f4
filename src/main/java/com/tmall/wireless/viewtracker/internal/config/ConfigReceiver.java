package com.tmall.wireless.viewtracker.internal.config;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tmall.wireless.viewtracker.internal.globals.GlobalsContext;
import com.tmall.wireless.viewtracker.internal.util.TrackerLog;

/**
 * Applies the remote view-tracker config to GlobalsContext. Text that is no JSON object changes
 * nothing.
 */
public class ConfigReceiver {

    /**
     * The "logOpen" flag switches the tracker's debug log.
     */
    public void wrapConfig(String config) {
        JSONObject json = parse(config);
        if (json != null && json.containsKey("logOpen")) {
            GlobalsContext.logOpen = json.getBooleanValue("logOpen");
        }
    }

    /**
     * The "enable" flag switches exposure tracking.
     */
    public void wrapExposureConfig(String config) {
        JSONObject json = parse(config);
        if (json != null) {
            GlobalsContext.exposureOpen = json.getBooleanValue("enable");
        }
    }

    private JSONObject parse(String config) {
        try {
            return JSON.parseObject(config);
        } catch (Exception e) {
            TrackerLog.e("config parse failed: " + e.getMessage());
            return null;
        }
    }
}
