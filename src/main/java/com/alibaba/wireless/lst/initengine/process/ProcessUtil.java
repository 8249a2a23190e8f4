/*
 * Finds the current process name and keeps it in a static field. On Android P and later it asks
 * Application.getProcessName. Otherwise, or when that gives nothing, it searches the
 * running-process list for this pid. isMainProcess compares the result with the package name.
 */
package com.alibaba.wireless.lst.initengine.process;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import java.util.List;

public class ProcessUtil {
    private static String sProcessName;

    /**
     * Null when the name cannot be read.
     */
    public static String getCurrProcessName(Context context) {
        // Only a non-empty name counts as cached, so a failed lookup is tried again on the next
        // call.
        if (!TextUtils.isEmpty(sProcessName)) {
            return sProcessName;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            sProcessName = Application.getProcessName();
        }
        if (TextUtils.isEmpty(sProcessName)) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // A missing service or a null list leaves the name as the earlier step left it.
            List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == Process.myPid()) {
                        sProcessName = info.processName;
                        break;
                    }
                }
            }
        }
        return sProcessName;
    }

    /**
     * An unreadable process name counts as the main process.
     */
    public static boolean isMainProcess(Context context) {
        String procName = getCurrProcessName(context);
        // Example: with package a.b, process a.b:remote gives false, while a.b gives true.
        return TextUtils.isEmpty(procName) || procName.equals(context.getPackageName());
    }
}
