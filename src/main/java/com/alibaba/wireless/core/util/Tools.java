/*
 * Static helpers for process identity, version comparison, URI building, click throttling, unit
 * conversion and app metadata. The process name comes from ActivityManager, falling back to
 * /proc/<pid>/cmdline only when that lookup throws, and isUIProcess compares it with the package
 * name. compareVersion strips any "-" suffix, parses both strings into nine numeric fields and
 * compares them from the left. Several helpers read the application from AppUtil rather than
 * taking a context.
 */
package com.alibaba.wireless.core.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.wireless.util.AppUtil;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Set;
import java.util.StringTokenizer;

public class Tools {
    /**
     * Time of the last accepted click in elapsedRealtime milliseconds, shared by every isFastClick
     * caller.
     */
    private static long sLastTime = 0;
    /**
     * Number of version fields compared; parseVers drops any fields after the ninth.
     */
    private static final int VER_SPLIT_LENGTH = 9;

    public static boolean isMainThread() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            return true;
        }
        return false;
    }

    /**
     * Returns the name of the current process
     */
    public static String currentProcessName(Context context) {
        if (context == null) {
            return null;
        }
        int pid = android.os.Process.myPid();
        try {
            ActivityManager activityMgr = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            // If no entry has this pid, the method returns null. It does not fall back to cmdline.
            for (RunningAppProcessInfo appInfo : activityMgr
                    .getRunningAppProcesses()) {
                if (appInfo.pid == pid) {
                    return appInfo.processName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Only an exception, such as a null process list, switches to reading cmdline.
            return getCurrentProcessNameByCmdLine();
        }
        return null;
    }

    private static String getCurrentProcessNameByCmdLine() {
        String processName = null;
        BufferedReader cmdlineReader = null;
        try {
            // cmdline holds NUL-separated arguments, so reading stops at the first NUL (0) or end
            // of stream (-1) and keeps just the process name. ISO-8859-1 maps each byte to one
            // char.
            cmdlineReader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/"
                    + android.os.Process.myPid() + "/" + "cmdline"), "iso-8859-1"));
            int c;
            StringBuilder processNameString = new StringBuilder();
            while ((c = cmdlineReader.read()) > 0) {
                processNameString.append((char) c);
            }
            processName = processNameString.toString();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (cmdlineReader != null) {
                try {
                    cmdlineReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        return processName;
    }

    public static boolean isUIProcess(Context context) {
        String processName = currentProcessName(context);
        // A null process name gives false.
        return AppUtil.getApplication().getPackageName().equals(processName);
    }


    private static long[] parseVers(String input) {
        long[] ret = new long[VER_SPLIT_LENGTH];
        for (int i = 0; i < VER_SPLIT_LENGTH; i++) {
            ret[i] = 0;
        }
        if (TextUtils.isEmpty(input)) {
            return ret;
        }

        // Both "." and "_" split fields. A token that is not a number leaves 0 in its slot but
        // still takes it, so "1.x.3" gives 1,0,3. Tokens past the ninth hit the array bound inside
        // the try and are dropped.
        StringTokenizer st = new StringTokenizer(input, "._");
        int count = 0;

        while (st.hasMoreElements()) {
            try {
                ret[count] = Long.parseLong(st.nextToken());
            } catch (Exception e) {
            }
            count++;
        }

        return ret;
    }

    /**
     * Returns 1 when the online version is newer, -1 when it is older and 0 when all nine fields
     * match. Example: "2.10.1-beta" against "2.9.5" becomes 2,10,1 against 2,9,5, and 9 < 10 gives
     * -1.
     */
    public static int compareVersion(String installedVersion, String onlineVersion) {
        installedVersion = removeExtraVersionInfo(installedVersion);
        onlineVersion = removeExtraVersionInfo(onlineVersion);

        long[] lcv = parseVers(installedVersion);
        long[] sov = parseVers(onlineVersion);

        for (int i = 0; i < VER_SPLIT_LENGTH; i++) {
            if (sov[i] > lcv[i]) {
                return 1;
            } else if (sov[i] < lcv[i]) {
                return -1;
            }
        }
        return 0;
    }

    /**
     * Keeps only the text before the first "-"; null passes through unchanged.
     */
    public static String removeExtraVersionInfo(String inputVersion) {
        if (inputVersion != null && inputVersion.contains("-")) {
            String[] array = inputVersion.split("-");
            if (array.length > 0) {
                inputVersion = array[0];
            }
        }
        return inputVersion;
    }

    /**
     * Keys are appended as given, and values are URL-encoded. The pair order follows HashMap
     * iteration, and empty values are skipped.
     */
    public static Uri buildUri(String baseUrl, HashMap<String, String> params) {
        if (params != null) {
            StringBuilder urlBuilder = new StringBuilder(baseUrl);
            urlBuilder.append("?");
            Set<String> key = params.keySet();
            for (String k : key) {
                String v = params.get(k);
                if (TextUtils.isEmpty(v)) {
                    continue;
                }
                urlBuilder.append(k).append("=").append(Uri.encode(v)).append("&");
            }
            // get rid of last "&"
            urlBuilder.deleteCharAt(urlBuilder.length() - 1);

            baseUrl = urlBuilder.toString();
        }
        return Uri.parse(baseUrl);
    }

    /**
     * A click within gapMilli of the last accepted one returns true and keeps the old base time.
     * Example with gap 500: accepted at 1000, a click at 1300 is fast, and a click at 1600 is not
     * and becomes the new base.
     */
    public static synchronized boolean isFastClick(long gapMilli) {
        boolean isFastClick = false;
        long nowTime = SystemClock.elapsedRealtime();
        if (nowTime > sLastTime && (nowTime - sLastTime) < gapMilli) {
            isFastClick = true;
        } else {
            sLastTime = nowTime;
        }
        return isFastClick;
    }



    public static int dip2px(float dpValue) {
        Context context = AppUtil.getApplication();
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5, which becomes 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static final int sp2px(float spValue) {
        Context context = AppUtil.getApplication();
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scale + 0.5f);
    }

    public static String getVersionName() {
        // Returned when the package lookup throws.
        String versionCode = "1.0.0.0";
        try {
            Application application = AppUtil.getApplication();
            PackageInfo packageinfo = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
            versionCode = packageinfo.versionName;

        } catch (Exception e) {
            Log.e("VersionUtil", e.getMessage(), e);
        }
        return versionCode;

    }

    public static boolean isDebug(Context context) {
        if (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
            return true;
        } else {
            return false;
        }
    }


}
