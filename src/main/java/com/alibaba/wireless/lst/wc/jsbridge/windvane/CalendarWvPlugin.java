/*
 * Opens the device calendar's insert screen, pre-filled from the page's arguments. This code
 * writes nothing to the calendar; the user saves the event there. Success is sent as soon as the
 * screen starts, so the page does not learn whether the event was saved.
 */
package com.alibaba.wireless.lst.wc.jsbridge.windvane;

import android.content.Intent;
import android.provider.CalendarContract;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;
import com.alibaba.wireless.lst.wc.utils.JSONUtil;

/**
 * "Reminder": addReminder {title, description, startTime, endTime} (ms) opens the calendar with
 * the event filled in.
 */
public class CalendarWvPlugin extends BaseWvPlugin {
    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        if (!"addReminder".equals(action)) {
            return false;
        }
        JSONObject args = JSONUtil.parseSafe(params);
        // startTime is the only required field. An absent title or description goes in as a null
        // extra.
        if (args == null || !args.containsKey("startTime")) {
            callback.error("{\"errorMessage\":\"startTime is empty\"}");
            return true;
        }
        long start = args.getLongValue("startTime");
        // Without endTime the end equals the start, giving a zero-length event. NEW_TASK allows
        // the start from a context that is not an activity.
        Intent intent = new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.Events.TITLE, args.getString("title"))
                .putExtra(CalendarContract.Events.DESCRIPTION, args.getString("description"))
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, start)
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME,
                          args.containsKey("endTime") ? args.getLongValue("endTime") : start)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // startActivity throws when no app handles the insert intent, and that is reported as no
        // calendar.
        try {
            getContext(callback).startActivity(intent);
            callback.success();
        } catch (Exception e) {
            callback.error("{\"errorMessage\":\"no calendar\"}");
        }
        return true;
    }
}
