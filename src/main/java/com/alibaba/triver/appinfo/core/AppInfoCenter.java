/*
 * Static facade that delegates to one AppInfoCenterInternal created in the static initializer, so
 * all callers share that instance's state. updateAppInfo chooses its path by thread: on the main
 * looper it calls the internal updateAppInfo, and on any other thread it runs syncLoad through
 * updateAppInfoSync. getCommonAsyncSeconds is the one method that reads AppInfoStorage directly
 * instead of going through the internal instance.
 */
package com.alibaba.triver.appinfo.core;

import android.os.Looper;

import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.triver.appinfo.storage.AppInfoStorage;

import java.util.List;

public class AppInfoCenter {

    private static AppInfoCenterInternal sAppInfoCenter;

    static {
        sAppInfoCenter = new AppInfoCenterInternal();
    }

    /**
     * 设置公共APP信息拉取策略
     */
    public static void setCommonConfig(long considerTime, long expireTime) {
        sAppInfoCenter.setCommonConfig(considerTime, expireTime);
    }

    /**
     * 获取异步过期时间
     */
    public static long getCommonAsyncSeconds() {
        // 30 * 60 = 1800 is used only when storage holds no config. Otherwise the config's
        // maxAsyncTime, kept in milliseconds, is returned in seconds.
        long result = 30 * 60;
        AcceleratorConfig commonConfig = AppInfoStorage.getInstance().getConfig();
        if (commonConfig != null) {
            result = commonConfig.getMaxAsyncTime() / 1000;
        }
        return result;
    }

    /**
     * 设置特别关注的APP
     * 如有些是同步优先， 有些是异步优先
     */
    public static void setImportantConfig(List<AcceleratorConfig.ConfigItem> configList) {
        sAppInfoCenter.setImportantConfig(configList);
    }

    public static void dataSync() {
        sAppInfoCenter.dataSync();
    }


    /**
     * 请求app信息
     */
    public static void updateAppInfo(AppRequestParams appRequestParams, AppInfoCallBack appInfoCallBack) {

        // Comparing loopers is how the main thread is detected; a thread without a looper gets
        // null here and takes the sync path.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            sAppInfoCenter.updateAppInfo(appRequestParams, appInfoCallBack);
        }
        else {
            updateAppInfoSync(appRequestParams, appInfoCallBack);
        }
    }

    public static void updateAppInfoSync(AppRequestParams appRequestParams, AppInfoCallBack appInfoCallBack) {
        sAppInfoCenter.syncLoad(appRequestParams, appInfoCallBack);
    }

    /**
     * 校验缓存
     */
    public static AppInfoStrategy checkAppInfo(String templateId, String appId) {
        return sAppInfoCenter.checkAppInfo(templateId, appId);
    }

    /**
     * 根据appId，从本地获取二方包信息
     */
    public static AppModel getAppInfo(String appId, String url, String previewJson) {
        return sAppInfoCenter.getAppInfo(appId, url, previewJson);
    }

    /**
     * 移除超过时间戳的appinfo 数据
     */
    public static void clearUnusedCache(long timeStamp) {
        sAppInfoCenter.clearUnusedCache(timeStamp);
    }

    /**
     * 移除全部的appinfo缓存
     */
    public static void clearAllCache() {
        sAppInfoCenter.clearAllCache();
    }
}
