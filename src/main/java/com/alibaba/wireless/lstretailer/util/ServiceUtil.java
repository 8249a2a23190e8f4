/*
 * Starts a service, and instead of letting any Throwable from startService escape, reports it to
 * the tracker with the target component's class name when the intent names one.
 */
package com.alibaba.wireless.lstretailer.util;

import android.content.Context;
import android.content.Intent;

import com.alibaba.wireless.lst.tracker.LstTracker;

public class ServiceUtil {

    public static void safeStartService(Context context, Intent intent) {
        try {
            context.startService(intent);
        } catch (Throwable e) {
            // Stays null when the intent or its component is null.
            String from = null;
            if (intent != null && intent.getComponent() != null) {
                from = intent.getComponent().getClassName();
            }

            LstTracker.newCustomEvent("lst_common_business")
                    .property("from", from)
                    .control("Start_Service_Exception")
                    .property("exception", e.getMessage())
                    .send();
        }
    }

}
