/*
 * Reports whether the app may post notifications via NotificationManagerCompat; any exception
 * during the check is swallowed and reported as not allowed.
 */
package com.alibaba.wireless.util;

import android.app.Application;

import androidx.core.app.NotificationManagerCompat;

public class PermissionUtil {
    public static boolean isMsgAllowed(Application application) {
        try {
            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(application);
            return notificationManagerCompat.areNotificationsEnabled();
        } catch (Exception e) {
        }
        return false;
    }
}
