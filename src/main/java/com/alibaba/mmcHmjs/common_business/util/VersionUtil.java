/*
 * Records one-time user events as flags in SharedPreferences and in the deletable cache from
 * CacheService, and reads the app's package version. Several checkers read and set their flag in
 * the same call, so only their first call returns true; the barcode replenishment and privacy
 * flags are instead read and set by separate methods. The app-entry and per-version launch checks
 * count as first only when both stores are unmarked, and then mark both, so clearing just one
 * store does not reset them.
 */
package com.alibaba.mmcHmjs.common_business.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.lst.common.utils.AppInfo;
import com.alibaba.wireless.service.CacheService;

public class VersionUtil {
    private static final String KEY_FIRST_START = "key_first_start";
    private static final String KEY_CURRENT_VERSION_LAUNCHED = "KEY_CURRENT_VERSION_LAUNCHED";
    /**
     * Caches the answer of isFirstLaunchCurrentVersion for the rest of the process, so every later
     * call repeats the first result even though the stores are marked by then.
     */
    public static int FIRST_LAUNCH_IN_CURRENT_VERSION_FLAG = -1; // -1 开始 0 不是 1 第一次
    /**
     * Returns true only when neither cache key holds a value and the preference flag is still at
     * its default of true.
     */
    public static boolean isFirstEnterApp(){
        CacheService cacheService = (CacheService) ServiceManager.get(CacheService.class);
        String firstEntered = (String) cacheService.getDeletableCache().getCache("firstEntered");

        String firstEntered391 = (String) cacheService.getDeletableCache().getCache("firstEntered3.9.1");

        SharedPreferences sharedPreferences = AppInfo.INSTANCE.application().getSharedPreferences("LST_CHECK_VERSION_UTIL", Context.MODE_PRIVATE);
        boolean isfirst = sharedPreferences.getBoolean(KEY_FIRST_START, true);
        boolean firstEntry = TextUtils.isEmpty(firstEntered) && TextUtils.isEmpty(firstEntered391) && isfirst;
        // Marks the first cache key and the preference flag; commit writes synchronously, so a
        // following call in the same process already sees false.
        if(firstEntry){
            cacheService.getDeletableCache().putCache("firstEntered", "true");
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(KEY_FIRST_START, false);
            editor.commit();
        }
        return firstEntry;
    }


    public static boolean isShowBarcodeGuideFirstGif() {
        boolean isFirst = true;
        SharedPreferences sharedPreferences = AppInfo.INSTANCE.application().getSharedPreferences("barcodeGuide", Context.MODE_PRIVATE);
        isFirst = sharedPreferences.getBoolean("showBarcodeGuideFirstGif", true);
        // The flag is cleared on every call, so only the first call returns true until the
        // preference file is cleared.
        sharedPreferences.edit().putBoolean("showBarcodeGuideFirstGif", false).commit();
        return isFirst;
    }

    /**
     * Read-only: stays true until setShowBarcodeGuideReplenishment is called.
     */
    public static boolean isShowBarcodeGuideReplenishment() {
        boolean isFirst = true;
        SharedPreferences sharedPreferences = AppInfo.INSTANCE.application().getSharedPreferences("barcodeGuide", Context.MODE_PRIVATE);
        isFirst = sharedPreferences.getBoolean("showBarcodeGuideReplenishment", true);
        return isFirst;
    }

    public static void setShowBarcodeGuideReplenishment(){
        SharedPreferences sharedPreferences = AppInfo.INSTANCE.application().getSharedPreferences("barcodeGuide", Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean("showBarcodeGuideReplenishment", false).commit();
    }

    /**
     * Defaults to true until setOpenedReplenishment records that it was opened.
     */
    public static boolean isNotOpenedReplenishment() {
        boolean isNotOpened = true;
        SharedPreferences sharedPreferences = AppInfo.INSTANCE.application().getSharedPreferences("barcodeGuide", Context.MODE_PRIVATE);
        isNotOpened = sharedPreferences.getBoolean("notOpenedReplenishment", true);
        return isNotOpened;
    }

    public static void setOpenedReplenishment(){
        SharedPreferences sharedPreferences = AppInfo.INSTANCE.application().getSharedPreferences("barcodeGuide", Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean("notOpenedReplenishment", false).commit();
    }

    public static boolean getUserAgreePrivacy() {
        SharedPreferences sharedPreferences = AppInfo.INSTANCE.application().getSharedPreferences("user_privacy", Context.MODE_PRIVATE);
        // Defaults to false, so privacy counts as not agreed until setUserAgreePrivacy has run.
        return sharedPreferences.getBoolean("allow_privacy", false);
    }
    public static void setUserAgreePrivacy() {
        SharedPreferences sharedPreferences = AppInfo.INSTANCE.application().getSharedPreferences("user_privacy", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("allow_privacy", true);
        editor.commit();
    }

    public static boolean isFirstCheckUgaUrl(){
        CacheService cacheService = (CacheService) ServiceManager.get(CacheService.class);
        String mark = "firstCheckUgaUrl";
        String save = (String) cacheService.getDeletableCache().getCache(mark);
        // The mark is written on every call, so only the call that finds no saved value returns
        // true; isShowPullToRefreshGuideWhenFirst follows the same pattern.
        cacheService.getDeletableCache().putCache(mark, "true");
        return TextUtils.isEmpty(save);
    }

    public static boolean isFirstLaunchCurrentVersion() {
        if (FIRST_LAUNCH_IN_CURRENT_VERSION_FLAG != -1) {
            // After the first computation the cached flag answers without touching either store.
            return FIRST_LAUNCH_IN_CURRENT_VERSION_FLAG == 1 ? true:false;
        }
        CacheService cacheService = (CacheService) ServiceManager.get(CacheService.class);
        // The key ends with the current version name, so each new version name starts unmarked and
        // returns true once.
        String mark = KEY_CURRENT_VERSION_LAUNCHED + AppInfo.INSTANCE.versionName();//当前版本
        String save = (String) cacheService.getDeletableCache().getCache(mark);
        SharedPreferences sharedPreferences = AppInfo.INSTANCE.application().getSharedPreferences("LST_CHECK_VERSION_UTIL", Context.MODE_PRIVATE);
        boolean isfirst = sharedPreferences.getBoolean(mark, true);
        boolean firstEntry = TextUtils.isEmpty(save) && isfirst;
        if (FIRST_LAUNCH_IN_CURRENT_VERSION_FLAG == -1) {
            // Set before the stores are marked, so this process keeps answering true for the new
            // version on later calls.
            FIRST_LAUNCH_IN_CURRENT_VERSION_FLAG = firstEntry ? 1:0;
        }
        if(firstEntry){
            cacheService.getDeletableCache().putCache(mark, "true");
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(mark, false);
            editor.commit();
        }
        return firstEntry;
    }

    public static boolean isShowPullToRefreshGuideWhenFirst(){
        CacheService cacheService = (CacheService) ServiceManager.get(CacheService.class);
        String mark = "showPullToRefreshGuideWhenFirst";
        String save = (String) cacheService.getDeletableCache().getCache(mark);
        cacheService.getDeletableCache().putCache(mark, "true");
        return TextUtils.isEmpty(save);
    }

    /**
     * Returns the versionCode from the package manager, or 500 if the lookup throws.
     */
    public static int getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            Log.e("VersionUtil", e.getMessage(), e);
        }
        return 500;
    }

    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            Log.e("VersionUtil", e.getMessage(), e);
        }
        return "5.0.0.0";
    }
}
