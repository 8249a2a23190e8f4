/*
 * Reads the installed app's own version from the package manager, giving 0 or an empty string when
 * the package lookup fails.
 */
package com.alibaba.mmc.app.update.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Version of the installed app; 0 / "" when the package can not be read.
 */
public class AppUtil {

    public static long getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        if (info == null) {
            return 0;
        }
        // On API 28 (P) and later, the long version code is read, which also carries the major
        // part. Older releases have only the int field, which is widened to long.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        // A null versionName also maps to "", so callers never get null from this method.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
