/*
 * Static holder for the Application and app-wide identifiers: app key, TTID, version and package
 * name. setApplication must run before the getters that use the application. The version getters
 * fall back to defaults on failure, while getPackageName has no guard.
 */
package com.alibaba.wireless.util;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.lst.wireless.core.ApplicationProvider;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

public class AppUtil {

    private static Application application;
    public static String appkey;
    private static String ttid;

    public static Application getApplication() {
        return application;
    }

    public static void setApplication(Application application) {
        AppUtil.application = application;
        // Also hands the application to ApplicationProvider, so both holders point to the same
        // instance.
        ApplicationProvider.set(application);
    }

    public static void setAppKey(String key) {
        AppUtil.appkey = key;
    }

    public static String getAppKey() {
        // A cached non-empty key wins. Otherwise the key at index 0 of the security guard's static
        // data store is fetched and cached, and an empty result is fetched again on the next call.
        if (!TextUtils.isEmpty(appkey)) {
            return appkey;
        }
        String securityAppkey = SecurityGuardManager.getInstance(getApplication()).getStaticDataStoreComp().getAppKeyByIndex(0);
        appkey = securityAppkey;
        return securityAppkey;
    }

    public static String getAppExtraData(String key) {
        return SecurityGuardManager.getInstance(getApplication()).getStaticDataStoreComp().getExtraData(key);
    }

    public static int getVersionCode() {
        // Returned when the lookup throws, including when no application has been set.
        int code = 500;
        try {
            PackageInfo packageInfo = AppUtil.application.getPackageManager().getPackageInfo(AppUtil.application.getPackageName(), 0);
            code = packageInfo.versionCode;
        } catch (Exception e) {
            Log.e("VersionUtil", e.getMessage(), e);
        }
        return code;
    }

    public static String getVersionName() {
        // Returned when the lookup throws.
        String versionName = "1.0.0";
        try {
            PackageInfo packageInfo = AppUtil.application.getPackageManager().getPackageInfo(AppUtil.application.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            Log.e("VersionUtil", e.getMessage(), e);
        }
        return versionName;
    }

    public static String getPackageName() {
        // Throws NullPointerException if setApplication has not run.
        return AppUtil.application.getPackageName();
    }

    public static void setTTID(String ttid) {
        AppUtil.ttid = ttid;
    }

    public static String getTTID() {
        return ttid;
    }
}
