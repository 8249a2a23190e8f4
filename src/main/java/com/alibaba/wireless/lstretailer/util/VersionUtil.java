/*
 * Keeps launch, guide and privacy-consent flags in two stores: a deletable cache from CacheService
 * and several SharedPreferences files. Check-and-set methods read a flag and record it as consumed
 * in the same call, so they return true once and false afterwards. Plain getters only read, and
 * matching setters flip the flag. Launch checks need every store to be empty before they report a
 * first start. Version name and code come from the package manager, with fixed fallbacks.
 */
package com.alibaba.wireless.lstretailer.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.service.CacheService;
import com.alibaba.wireless.util.AppUtil;

public class VersionUtil {

    private static final String KEY_FIRST_START = "key_first_start";
    private static final String KEY_CURRENT_VERSION_LAUNCHED = "KEY_CURRENT_VERSION_LAUNCHED";
    /**
     * Per-process memo for isFirstLaunchCurrentVersion: -1 means not yet computed, 1 means first
     * launch of this version, 0 means not. It is public and non-final, so any caller can overwrite
     * it.
     */
    public static int FIRST_LAUNCH_IN_CURRENT_VERSION_FLAG = -1;

    /**
     * 是否是第一次启动
     */
    public static boolean isFirstEnterApp() {
        CacheService cacheService = ServiceManager.get(CacheService.class);
        String spFlag = (String) cacheService.getDeletableCache().getCache("firstEntered");
        // A second cache key is also checked, and a non-empty value under either key means the app
        // has started before.
        String old391SpFlag = (String) cacheService.getDeletableCache().getCache("firstEntered3.9.1");

        SharedPreferences sp = AppUtil.getApplication().getSharedPreferences("LST_CHECK_VERSION_UTIL", 0);
        boolean spIsFirstStartApp = sp.getBoolean(KEY_FIRST_START, true);

        // True only when both cache values are null or empty and the preference still holds its
        // default true. For example, an empty cache with the preference already false gives false.
        boolean firstEntered = TextUtils.isEmpty(spFlag) && TextUtils.isEmpty(old391SpFlag) && spIsFirstStartApp;

        if (firstEntered) {
            // Marks both the cache and the preference so the next call returns false. The second
            // cache key is only ever read.
            cacheService.getDeletableCache().putCache("firstEntered", "true");
            // 记录已启动过
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(KEY_FIRST_START, false);
            // commit() writes synchronously, so the marker is on disk before the method returns.
            editor.commit();
        }

        return firstEntered;
    }

    /**
     * 是否显示扫条码操作第一步的提示
     */
    public static boolean isShowBarcodeGuideFirstGif() {
        SharedPreferences sp = AppUtil.getApplication().getSharedPreferences("barcodeGuide", 0);
        boolean isShow = sp.getBoolean("showBarcodeGuideFirstGif", true);
        // Reads and then clears the flag in one call, so the first call returns true and every
        // later call returns false.
        sp.edit().putBoolean("showBarcodeGuideFirstGif", false).commit();
        return isShow;
    }

    /**
     * 是否显示扫条码的引导
     */
    public static boolean isShowBarcodeGuideReplenishment() {
        SharedPreferences sp = AppUtil.getApplication().getSharedPreferences("barcodeGuide", 0);
        // Defaults to true until setShowBarcodeGuideReplenishment stores false. Reading does not
        // consume the flag.
        return sp.getBoolean("showBarcodeGuideReplenishment", true);
    }

    /**
     * 设置不再显示扫条码的引导
     */
    public static void setShowBarcodeGuideReplenishment() {
        SharedPreferences sp = AppUtil.getApplication().getSharedPreferences("barcodeGuide", 0);
        sp.edit().putBoolean("showBarcodeGuideReplenishment", false).commit();
    }

    /**
     * 是否未使用过补货统计功能
     */
    public static boolean isNotOpenedReplenishment() {
        SharedPreferences sp = AppUtil.getApplication().getSharedPreferences("barcodeGuide", 0);
        // Defaults to true until setOpenedReplenishment stores false. Reading does not consume it.
        return sp.getBoolean("notOpenedReplenishment", true);
    }

    /**
     * 设置已经使用过补货统计功能了
     */
    public static void setOpenedReplenishment() {
        SharedPreferences sp = AppUtil.getApplication().getSharedPreferences("barcodeGuide", 0);
        sp.edit().putBoolean("notOpenedReplenishment", false).commit();
    }

    /**
     * 用户是否同意隐私协议
     */
    public static boolean getUserAgreePrivacy() {
        SharedPreferences sp = AppUtil.getApplication().getSharedPreferences("user_privacy", 0);
        // Defaults to false until setUserAgreePrivacy stores true.
        return sp.getBoolean("allow_privacy", false);
    }

    /**
     * 用户同意隐私协议
     */
    public static void setUserAgreePrivacy() {
        SharedPreferences sp = AppUtil.getApplication().getSharedPreferences("user_privacy", 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("allow_privacy", true);
        editor.commit();
    }

    /**
     * 是否第一次检测UgaUrl
     */
    public static boolean isFirstCheckUgaUrl() {
        CacheService cacheService = ServiceManager.get(CacheService.class);
        String spFlag = (String) cacheService.getDeletableCache().getCache("firstCheckUgaUrl");

        // The marker is written whatever was read, so the result is true only while the cache
        // entry was absent or empty.
        cacheService.getDeletableCache().putCache("firstCheckUgaUrl", "true");

        return TextUtils.isEmpty(spFlag);
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            Log.e("VersionUtil", e.getMessage(), e);
            // Logs the failure and returns a fixed version string instead of propagating the
            // exception.
            return "5.0.0.0";
        }
    }

    public static boolean isFirstLaunchCurrentVersion() {
        // Once computed, the answer is fixed for the whole process, even after the stores are
        // updated below.
        if (FIRST_LAUNCH_IN_CURRENT_VERSION_FLAG != -1) {
            return FIRST_LAUNCH_IN_CURRENT_VERSION_FLAG == 1 ? true : false;
        }
        CacheService cacheService = ServiceManager.get(CacheService.class);
        // The key appends AppUtil's version name to the prefix. For example, version 2.1 gives
        // "KEY_CURRENT_VERSION_LAUNCHED2.1", so each new version starts with no marker.
        String versionName = KEY_CURRENT_VERSION_LAUNCHED + AppUtil.getVersionName();
        String spFlag = (String) cacheService.getDeletableCache().getCache(versionName);

        SharedPreferences sp = AppUtil.getApplication().getSharedPreferences("LST_CHECK_VERSION_UTIL", 0);
        boolean spIsFirstStartApp = sp.getBoolean(versionName, true);

        boolean firstEntered = TextUtils.isEmpty(spFlag) && spIsFirstStartApp;

        if (FIRST_LAUNCH_IN_CURRENT_VERSION_FLAG == -1) {
            // The result is saved before the marker is persisted, so repeated calls in this
            // process keep answering true on a first launch.
            FIRST_LAUNCH_IN_CURRENT_VERSION_FLAG = firstEntered ? 1 : 0;
        }

        if (firstEntered) {
            cacheService.getDeletableCache().putCache(versionName, "true");
            // 记录当前版本已启动过
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(versionName, false);
            editor.commit();
        }

        return firstEntered;
    }

    public static boolean isShowPullToRefreshGuideWhenFirst() {
        CacheService cacheService = ServiceManager.get(CacheService.class);
        String spFlag = (String) cacheService.getDeletableCache().getCache("showPullToRefreshGuideWhenFirst");

        // Same one-shot pattern: it returns true only when the cache entry was empty before this
        // call wrote it.
        cacheService.getDeletableCache().putCache("showPullToRefreshGuideWhenFirst", "true");

        return TextUtils.isEmpty(spFlag);
    }

    public static int getVersionCode(Context context) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pi.versionCode;
        } catch (Exception e) {
            Log.e("VersionUtil", e.getMessage(), e);
            // Logs the failure and returns a fixed fallback code.
            return 500;
        }
    }
}
