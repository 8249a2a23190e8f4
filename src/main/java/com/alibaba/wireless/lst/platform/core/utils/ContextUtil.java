/*
 * Static helpers that read app metadata from a Context: the debuggable flag, the installed version
 * name, and a channel id string resource.
 */
package com.alibaba.wireless.lst.platform.core.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class ContextUtil {

    /**
     * A null context counts as not debuggable; otherwise only the FLAG_DEBUGGABLE bit of the
     * application flags decides.
     */
    public static boolean isDebug(Context context) {
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static String getVersionName(Context context) {
        try {
            // Any exception, including one from a null context, yields "", so callers never see an
            // error from this lookup.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The channel id the build was published under: the string resource "ttid", or "" if none.
     */
    public static String getMTLChannelId(Context context) {
        // getIdentifier returns 0 when no such resource exists, which is why only a positive id is
        // read.
        int id = context.getResources().getIdentifier("ttid", "string", context.getPackageName());
        return id > 0 ? context.getString(id) : "";
    }
}
