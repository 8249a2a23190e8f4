package com.alibaba.wireless.mmc.mmc_dx.event;

import com.alibaba.fastjson.JSONObject;

/**
 * Asks the page showing template templateName to update with data (sent on the app bus by a
 * template's update-notification action).
 */
public class UpdateNotificationEvent {
    public String templateName;
    public JSONObject data;
}
