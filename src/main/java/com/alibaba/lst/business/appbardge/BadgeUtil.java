/*
 * Sends the badge count broadcast with the count, the package name and, when the package has a
 * launch activity, that activity's class name. resetBadgeCount sends 0 through the same path.
 */
package com.alibaba.lst.business.appbardge;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Puts a number on the app's launcher icon through the launchers' badge broadcast.
 */
public class BadgeUtil {

    public static void setBadgeCount(Context context, int count) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName component = launch == null ? null : launch.getComponent();
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        // Negative counts are clamped, e.g. -3 is sent as 0.
        intent.putExtra("badge_count", Math.max(count, 0));
        intent.putExtra("badge_count_package_name", context.getPackageName());
        // Without a launch intent the class-name extra is left out rather than sent empty.
        if (component != null) {
            intent.putExtra("badge_count_class_name", component.getClassName());
        }
        context.sendBroadcast(intent);
    }

    public static void resetBadgeCount(Context context) {
        setBadgeCount(context, 0);
    }
}
