/*
 * Tells whether the calling process is the app's main one by finding the current pid among the
 * running processes and comparing its name with the package name; it answers true whenever it
 * cannot tell.
 */
package com.alibaba.wireless.mmc.msgcenter;

import android.app.ActivityManager;
import android.content.Context;

/** Which process of the app the code runs in. */
public class Process {
    public static boolean isMainProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || am.getRunningAppProcesses() == null) {
            return true;
        }
        int pid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == pid) {
                return context.getPackageName().equals(info.processName);
            }
        }
        return true;
    }
}
