/*
 * Keeps a local cache of mini-app info and decides when it must be refreshed, using the
 * AppInfoStorage singleton and the static sAppInfos map as shared state. setCommonConfig and
 * setImportantConfig write the stored AcceleratorConfig: global sync/async thresholds, plus a list
 * of important apps whose expired flag is set when their timestamp changes. checkAppInfo reads
 * that config, which remote config groups per biz type or app id can override, to turn a cached
 * record's last request time into a load strategy. dataSync re-requests the expired important apps
 * and clears their flags. syncLoad requests info on the calling thread and reports through a
 * callback, and updateAppInfo runs it on the URGENT executor. getAppInfo reads storage and falls
 * back to JSON kept in sAppInfos.
 */
package com.alibaba.triver.appinfo.core;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.appinfo.channel.AppInfoResult;
import com.alibaba.triver.appinfo.channel.TriverAppModel;
import com.alibaba.triver.appinfo.storage.AppInfoDao;
import com.alibaba.triver.appinfo.storage.AppInfoStorage;
import com.alibaba.triver.appinfo.utils.AppInfoConfigUtils;
import com.alibaba.triver.kit.api.error.TriverErrors;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;
import com.alibaba.triver.kit.api.utils.CommonUtils;
import com.alibaba.triver.kit.api.utils.InternationalUtil;
import com.alibaba.triver.kit.api.utils.ResUtils;
import com.alibaba.triver.kit.api.utils.SPUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AppInfoCenterInternal {

    /** 默认最大验证时间 */
    public static final long DEF_MAX_SYNC_SECONDS = 60 * 60 * 24L;

    /** 默认最大静默更新时间 */
    public static final long DEF_MAX_ASYNC_SECONDS = 60 * 30L;

    private static final String TAG = "AppInfoCenter";

    /**
     * Maps appId to a JSON string that parses to an AppModel; getAppInfo reads it only when
     * storage has no record, and clearAllCache empties it. Being public and static, it is shared
     * by every instance.
     */
    public static Map<String, String> sAppInfos = new HashMap<>();

    /**
     * Thresholds in seconds read from remote config; checkAppInfo multiplies them by 1000 to
     * compare with millisecond timestamps.
     */
    public static class LoadTime implements Serializable {
        public long maxSyncSeconds;
        public long maxAsyncSeconds;
    }

    /**
     * 设置小程序加速器的最大同步/异步更新时间（秒），负数时使用默认值
     */
    public void setCommonConfig(long maxSyncTimeSec, long maxAsyncTimeSec) {
        // Only negative values fall back to the defaults; zero is kept and stored as a zero
        // threshold.
        if (maxSyncTimeSec < 0) {
            maxSyncTimeSec = DEF_MAX_SYNC_SECONDS;
        }
        if (maxAsyncTimeSec < 0) {
            maxAsyncTimeSec = DEF_MAX_ASYNC_SECONDS;
        }
        // Read-modify-write, so the important list already stored survives a change of the common
        // thresholds.
        AcceleratorConfig acceleratorConfig = AppInfoStorage.getInstance().getConfig();
        if (acceleratorConfig == null) {
            acceleratorConfig = new AcceleratorConfig();
        }
        // Stored in milliseconds, e.g. 1800 s becomes 1,800,000 ms.
        acceleratorConfig.maxAsyncTime = maxAsyncTimeSec * 1000;
        acceleratorConfig.maxSyncTime = maxSyncTimeSec * 1000;
        AppInfoStorage.getInstance().saveConfig(acceleratorConfig);
        RVLogger.d(TAG, "set maxSyncDataSec to " + maxSyncTimeSec + " set maxAsyncDataSec to " + maxAsyncTimeSec);
    }

    /**
     * 设置重要小程序配置，时间戳发生变化的条目标记为过期
     */
    public void setImportantConfig(List<AcceleratorConfig.ConfigItem> important) {
        // A null or empty list returns early, so this method can never clear the stored important
        // list.
        if (important == null || important.isEmpty()) {
            return;
        }
        AcceleratorConfig acceleratorConfig = AppInfoStorage.getInstance().getConfig();
        if (acceleratorConfig == null) {
            acceleratorConfig = new AcceleratorConfig();
        }
        List<AcceleratorConfig.ConfigItem> oldImportant = acceleratorConfig.important;
        // With nothing stored yet, the new list is adopted as it arrived and no item is marked
        // expired here.
        if (oldImportant == null || oldImportant.isEmpty()) {
            acceleratorConfig.important = important;
        } else {
            // Old items are indexed by appId; null entries are skipped and, for duplicate ids, the
            // later item wins.
            Map<String, AcceleratorConfig.ConfigItem> oldItemMap = new HashMap<String,
                    AcceleratorConfig.ConfigItem>();
            for (AcceleratorConfig.ConfigItem item : oldImportant) {
                if (item != null) {
                    oldItemMap.put(item.appId, item);
                }
            }
            // Worked case: old A with timeStamp 1, not expired; new A with timeStamp 2 becomes
            // expired, new A with timeStamp 1 stays unexpired. A new app with no old counterpart
            // keeps whatever expired value it carries.
            for (AcceleratorConfig.ConfigItem item : important) {
                AcceleratorConfig.ConfigItem oldItem = oldItemMap.get(item.appId);
                if (oldItem != null) {
                    // An app already marked expired stays expired, so the new item carries the
                    // pending flag over.
                    if (oldItem.expired) {
                        item.expired = true;
                        continue;
                    }
                    if (oldItem.timeStamp != item.timeStamp) {
                        item.expired = true;
                        RVLogger.d(TAG, "appId:" + oldItem.appId + " expired!");
                    } else {
                        item.expired = false;
                    }
                }
            }
            // The new list replaces the old one, so old apps that are absent from it are dropped.
            acceleratorConfig.important = important;
        }
        AppInfoStorage.getInstance().saveConfig(acceleratorConfig);
        RVLogger.d(TAG, "setImportantConfig finish!");
    }

    /**
     * 
     * 如果存在需要数据同步的appId，则进行数据同步
     * 
     */
    public void dataSync() {
        // Runs the request on the calling thread and uses the result that requestAppInfo returns.
        AcceleratorConfig config = AppInfoStorage.getInstance().getConfig();
        if (config == null || config.important == null) {
            return;
        }
        // Keyed by appId, so duplicate expired entries collapse into one request.
        Map<String, AcceleratorConfig.ConfigItem> dataSyncItems = new HashMap<String, AcceleratorConfig.ConfigItem>();
        for (AcceleratorConfig.ConfigItem item : config.important) {
            if (item.expired) {
                dataSyncItems.put(item.appId, item);
            }
        }
        if (dataSyncItems.isEmpty()) {
            RVLogger.d(TAG, "need not dataSync!");
            return;
        }
        Set<String> appIdSet = dataSyncItems.keySet();
        Map<String, String> appInfoMap = new HashMap<String, String>();
        for (String appId : appIdSet) {
            // "*" asks for no specific version; AppRequestParams.getRequests omits the version
            // field for it.
            appInfoMap.put(appId, "*");
        }
        if (appInfoMap.isEmpty()) {
            return;
        }
        AppInfoClient appInfoClient = RVProxy.get(AppInfoClient.class);
        if (appInfoClient == null) {
            return;
        }
        AppRequestParams requestParams = new AppRequestParams();
        // Only extRequest is filled and no mainRequest, so getRequests builds one entry per
        // expired app, each tagged with request_scene asyncload.
        requestParams.extRequest = appInfoMap;
        Bundle bundle = new Bundle();
        bundle.putString("request_scene", "asyncload");
        requestParams.startParams = bundle;
        AppInfoResult appInfoResult = appInfoClient.requestAppInfo(requestParams);
        if (appInfoResult == null) {
            RVLogger.d(TAG, "dataSync requestAppInfo error!");
            return;
        }

        List<TriverAppModel> resultList = appInfoResult.data;
        if (resultList == null || resultList.isEmpty()) {
            RVLogger.d(TAG, "dataSync requestAppInfo error!");
            return;
        }
        // Only successful models are stored. Failed ones leave their item expired, so the next
        // dataSync asks for them again.
        Iterator<TriverAppModel> it = resultList.iterator();
        List<AppInfoDao> daoList = new ArrayList<AppInfoDao>();
        while (it.hasNext()) {
            TriverAppModel appModel = it.next();
            if (appModel.success) {
                AcceleratorConfig.ConfigItem configItem = dataSyncItems.get(appModel.getAppInfoModel().getAppId());
                if (configItem != null) {
                    // dataSyncItems holds the same objects as config.important, so clearing the
                    // flag here changes the config that is saved below.
                    configItem.expired = false;
                }
                AppInfoDao dao = new AppInfoDao();
                dao.appId = appModel.getAppInfoModel().getAppId();
                dao.appInfo = appModel;
                dao.lastRequestTimeStamp = System.currentTimeMillis();
                dao.version = appModel.getAppVersion();
                daoList.add(dao);
            }
        }
        // If nothing succeeded, neither the cache nor the config is written.
        if (!daoList.isEmpty()) {
            AppInfoStorage.getInstance().insertOrUpdateInfo(daoList);
            AppInfoStorage.getInstance().saveConfig(config);
        }
        RVLogger.d(TAG, "dataSync finish!");
    }

    /**
     * 检查本地缓存是否有效
     * 1. 判断是否为最新发布的版本，SYNC_LOAD
     * 2. 判断重要小程序是否已过期，如已过期，按其配置的策略返回SYNC_LOAD或ASYNC_LOAD
     * 3. 判断最后一次请求时间是否大于最大同步阈值，SYNC_LOAD
     * 4. 判断最后一次请求时间是否大于最大异步更新阈值，ASYNC_LOAD
     */
    public AppInfoStrategy checkAppInfo(String appId, String type) {
        // An empty type is passed to storage as "*".
        AppInfoDao infoDao = AppInfoStorage.getInstance().selectInfoById(
                appId, TextUtils.isEmpty(type) ? "*" : type);
        AcceleratorConfig.ConfigItem item = null;
        // A newer publish found by AppInfoConfigUtils wins over every threshold, even for a record
        // that was just fetched.
        if (infoDao != null && AppInfoConfigUtils
                .isAppHasNewPublish(infoDao.appInfo, null, infoDao.lastRequestTimeStamp)) {
            return AppInfoStrategy.SYNC_LOAD;
        }
        if (infoDao != null) {
            // Both thresholds become cutoff timestamps; a record requested at or before a cutoff
            // counts as older than that threshold.
            long maxASyncTime = System.currentTimeMillis() - 30 * 60 * 1000;
            long maxSyncTime = System.currentTimeMillis() - 24 * 60 * 60 * 1000;
            AcceleratorConfig config = AppInfoStorage.getInstance().getConfig();
            // Priority for the thresholds: the stored config first, then the biz-type remote
            // config, then the per-appId remote config, which replaces the biz-type values when
            // both exist.
            if (config != null) {
                maxSyncTime = System.currentTimeMillis() - config.getMaxSyncTime();
                maxASyncTime = System.currentTimeMillis() - config.getMaxAsyncTime();
                LoadTime loadTimeByBizType = getLoadTimeByBizType(infoDao.appInfo);
                // The important item is only looked up when a config is stored, so without one the
                // expired-important rule below cannot apply.
                item = AppInfoStorage.getInstance().getConfig().getImportantConfig(appId);
                LoadTime loadTimeByAppId = getLoadTimeByAppId(appId);
                if (loadTimeByAppId != null) {
                    loadTimeByBizType = loadTimeByAppId;
                }
                if (loadTimeByBizType != null) {
                    maxSyncTime = System.currentTimeMillis() - loadTimeByBizType.maxSyncSeconds * 1000;
                    maxASyncTime = System.currentTimeMillis() - loadTimeByBizType.maxAsyncSeconds * 1000;
                }
            } else {
                LoadTime loadTimeByBizType = getLoadTimeByBizType(infoDao.appInfo);
                if (loadTimeByBizType != null) {
                    maxSyncTime = System.currentTimeMillis() - loadTimeByBizType.maxSyncSeconds * 1000;
                    maxASyncTime = System.currentTimeMillis() - loadTimeByBizType.maxAsyncSeconds * 1000;
                }
            }
            // For an expired important app, strategy "syncLoad" gives SYNC_LOAD and any other
            // value, null included, gives ASYNC_LOAD.
            if (item != null && item.expired) {
                if (AppInfoStrategy.getStrategy(item.strategy) == AppInfoStrategy.SYNC_LOAD) {
                    RVLogger.d(TAG, appId + " important app local cache expired, strategy syncLoad!");
                    return AppInfoStrategy.SYNC_LOAD;
                } else {
                    RVLogger.d(TAG, appId + " important app local cache expired, strategy asyncLoad.");
                    return AppInfoStrategy.ASYNC_LOAD;
                }
            }
            // Worked case with a sync threshold of 86400 s and an async threshold of 1800 s: a
            // record 10 minutes old gives NONE, 2 hours old gives ASYNC_LOAD, and 25 hours old
            // gives SYNC_LOAD.
            if (infoDao.lastRequestTimeStamp <= maxSyncTime) {
                RVLogger.d(TAG, appId + " local cache over maxSyncTime, syncLoad strategy.");
                return AppInfoStrategy.SYNC_LOAD;
            } else if (infoDao.lastRequestTimeStamp > maxASyncTime) {
                RVLogger.d(TAG, appId + " local cache can be used.");
                return AppInfoStrategy.NONE;
            } else {
                RVLogger.d(TAG, appId + " local cache over maxASyncTime, asyncLoad strategy!");
                return AppInfoStrategy.ASYNC_LOAD;
            }
        }
        // With no cached record, the info must be loaded synchronously.
        RVLogger.d(TAG, appId + " no appInfo in local cache! strategy syncLoad.");
        return AppInfoStrategy.SYNC_LOAD;
    }

    /**
     * 获取小程序数据
     */
    public AppModel getAppInfo(String type, String appId, String version) {
        // An empty version is looked up as "*".
        AppInfoDao infoDao = AppInfoStorage.getInstance().selectInfoById(
                appId, TextUtils.isEmpty(version) ? "*" : version);
        if (infoDao != null) {
            // A record without appInfo, or tagged with a non-empty type other than the one asked
            // for, gives null. A record with an empty type matches any requested type.
            if (infoDao.appInfo == null ||
                (!TextUtils.isEmpty(infoDao.type) && !infoDao.type.equals(type))) {
                return null;
            } else if (!TextUtils.isEmpty(infoDao.type) && !infoDao.type.equals(type)) {
                RVLogger.d(TAG, appId + " getAppInfo success but type is " + infoDao.type);
                return null;
            } else {
                return infoDao.appInfo;
            }
        } else if (sAppInfos.containsKey(appId)) {
            try {
                AppModel appInfo = JSONObject.parseObject(sAppInfos.get(appId), AppModel.class);
                if (appInfo != null) {
                    // The stored appId comes from the parsed model, not from the map key.
                    AppInfoDao dao = new AppInfoDao();
                    dao.appId = appInfo.getAppId();
                    dao.appInfo = appInfo;
                    dao.lastRequestTimeStamp = System.currentTimeMillis();
                    dao.lastUsedTimeStamp = dao.lastRequestTimeStamp;
                    dao.version = appInfo.getAppVersion();
                    AppInfoStorage.getInstance().insertOrUpdateInfo(dao);
                    return appInfo;
                }
            } catch (Exception e) {
                //do nothing
            }
        }
        return null;
    }

    /**
     * 清理未使用的小程序，不包含重要应用和本地应用
     *
     * @param maxUnusedSeconds 最大未使用时间（秒）
     */
    public void clearUnusedCache(long maxUnusedSeconds) {
        // The first call only records the time and clears nothing. After that, clearing happens at
        // most once per maxUnusedSeconds window, e.g. with a 7-day window and a last clear at T, a
        // call at T+3 days does nothing and a call at T+8 days clears.
        long lastClearMills = SPUtils.readLong("lastClearTimeStamp", -1L);
        if (lastClearMills == -1) {
            SPUtils.writeLong("lastClearTimeStamp", System.currentTimeMillis());
            return;
        }
        if (lastClearMills < System.currentTimeMillis() - maxUnusedSeconds * 1000) {
            // Important apps, plus the two fixed ids added below, are exempt from clearing.
            List<String> exceptIds;
            if (AppInfoStorage.getInstance().getConfig() == null ||
                AppInfoStorage.getInstance().getConfig().important == null) {
                exceptIds = new ArrayList<String>();
            } else {
                List<AcceleratorConfig.ConfigItem> importantConfigItem =
                        AppInfoStorage.getInstance().getConfig().important;
                exceptIds = new ArrayList<String>();
                for (AcceleratorConfig.ConfigItem item : importantConfigItem) {
                    exceptIds.add(item.appId);
                }
            }
            exceptIds.add("66666692");
            exceptIds.add("68687209");
            // maxUnusedSeconds serves both as the interval between runs and as the unused-age
            // limit passed to storage, in milliseconds.
            AppInfoStorage.getInstance().clearUnusedExcept(maxUnusedSeconds * 1000, exceptIds);
            SPUtils.writeLong("lastClearTimeStamp", System.currentTimeMillis());
            RVLogger.d(TAG, "clearUnusedCache finish!");
        }
    }

    /**
     * 发起异步请求
     *
     * @param appRequestParams 请求参数
     * @param callBack 请求结果回调函数
     */
    public void updateAppInfo(final AppRequestParams appRequestParams, final AppInfoCallBack callBack) {
        // The wrapper tolerates a null callBack, because syncLoad calls its callback without
        // checking for null.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                syncLoad(appRequestParams, new AppInfoCallBack() {
                    @Override
                    public void onSuccess(String channel, List<AppModel> appModels) {
                        if (callBack != null) {
                            callBack.onSuccess(channel, appModels);
                        }
                    }

                    @Override
                    public void onError(String channel, String errorCode, String errorMessage, JSONObject actionInfo) {
                        if (callBack != null) {
                            callBack.onError(channel, errorCode, errorMessage, actionInfo);
                        }
                    }
                });
            }
        };
        // Returns at once; the load runs on the URGENT executor, and because syncLoad calls back
        // synchronously, the callbacks fire on that executor's thread.
        RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.URGENT).execute(runnable);
    }

    /**
     * 发起同步请求
     *
     * @param appRequestParams 请求参数
     * @param callBack 请求结果回调函数
     */
    public void syncLoad(final AppRequestParams appRequestParams, AppInfoCallBack callBack) {
        // Every return path of this method calls callBack exactly once, either onSuccess or
        // onError.
        AppInfoClient appInfoClient = RVProxy.get(AppInfoClient.class);
        if (appInfoClient == null) {
            callBack.onError("default", TriverErrors.AI_SYSTEM_ERROR.errorCode,
                    InternationalUtil.getString(TriverErrors.AI_SYSTEM_ERROR.errorMsgResId), null);
            return;
        }
        AppInfoResult appInfoResult = appInfoClient.requestAppInfo(appRequestParams);
        // With no result, the channel is reported as "default", since no channel is known.
        if (appInfoResult == null) {
            callBack.onError("default", TriverErrors.AI_EMPTY_REQUEST_APP.errorCode,
                    InternationalUtil.getString(TriverErrors.AI_EMPTY_REQUEST_APP.errorMsgResId), null);
            RVLogger.d(TAG, "requestAppInfo error!");
            return;
        }
        List<TriverAppModel> tempTriverAppModels = appInfoResult.data;
        if (tempTriverAppModels == null || tempTriverAppModels.isEmpty()) {
            callBack.onError(appInfoResult.channel, TriverErrors.AI_EMPTY_REQUEST_APP.errorCode,
                    InternationalUtil.getString(TriverErrors.AI_EMPTY_REQUEST_APP.errorMsgResId), null);
            RVLogger.d(TAG, "requestAppInfo error!");
            return;
        }
        // The main appId decides success; without one, any non-empty result counts as success.
        String mainAppId = null;
        if (appRequestParams.mainRequest != null) {
            mainAppId = appRequestParams.mainRequest.first;
        }
        try {
            // Debug builds log the whole serialized request, other builds only the main appId. A
            // logging failure is caught so it cannot stop the load.
            String appIdTips = CommonUtils.isApkDebug() ? JSON.toJSONString(appRequestParams) : mainAppId;
            RVLogger.d(TAG, appIdTips + " requestAppInfo finish!");
        } catch (Exception e) {
            RVLogger.e("Triver", "log error", e);
        }

        List<AppModel> appModels = new ArrayList<AppModel>();
        TriverAppModel mainAppModel = null;
        // All returned models are passed on, including failed ones. The main model is matched by
        // appId, and a later duplicate replaces an earlier one.
        for (TriverAppModel appModel : tempTriverAppModels) {
            appModels.add(appModel);
            if (!TextUtils.isEmpty(mainAppId) && mainAppId.equals(appModel.getAppId())) {
                mainAppModel = appModel;
            }
        }
        if (!TextUtils.isEmpty(mainAppId)) {
            if (mainAppModel != null) {
                // The main app must pass isValid. Otherwise the error fields it carries are sent
                // in extInfo alongside its own errorCode and errorMsg.
                if (isValid(mainAppModel)) {
                    callBack.onSuccess(appInfoResult.channel, appModels);
                } else {
                    JSONObject extInfo = new JSONObject();
                    extInfo.put("errorInfo", mainAppModel.errorInfo);
                    extInfo.put("buttonText", mainAppModel.buttonText);
                    extInfo.put("buttonUrl", mainAppModel.buttonUrl);
                    extInfo.put("errorLogo", mainAppModel.errorLogo);
                    extInfo.put("errorSubInfo", mainAppModel.errorSubInfo);
                    extInfo.put("downgradeUrl", mainAppModel.downgradeUrl);
                    extInfo.put("guideTip", mainAppModel.guideTip);
                    extInfo.put("guideTipUrl", mainAppModel.guideTipUrl);
                    extInfo.put("buttonType", mainAppModel.buttonType);
                    callBack.onError(appInfoResult.channel, mainAppModel.errorCode, mainAppModel.errorMsg, extInfo);
                }
            } else {
                // The server answered, but without the main app.
                callBack.onError(appInfoResult.channel, TriverErrors.AI_EMPTY_REQUEST_APP.errorCode,
                        InternationalUtil.getString(TriverErrors.AI_EMPTY_REQUEST_APP.errorMsgResId), null);
            }
        } else {
            callBack.onSuccess(appInfoResult.channel, appModels);
        }
    }

    /**
     * Empties the static JSON fallback used by getAppInfo, then clears storage.
     */
    public void clearAllCache() {
        if (sAppInfos != null) {
            sAppInfos.clear();
        }
        AppInfoStorage.getInstance().clearAllExcept(null);
    }

    /**
     * Valid means a success flag, a non-null info model and a non-empty package URL from ResUtils.
     */
    private boolean isValid(TriverAppModel triverAppModel) {
        if (triverAppModel != null && triverAppModel.success && triverAppModel.getAppInfoModel() != null &&
                !TextUtils.isEmpty(ResUtils.getPackUrl(triverAppModel))) {
            return true;
        }
        return false;
    }

    /**
     * Reads per-biz-type thresholds from the config group triver_common_config. For bizType "x"
     * and subBizType "y" the key is "trv_miniapp_biztype_x_y"; without a subBizType it is
     * "trv_miniapp_biztype_x". The value is JSON whose fields maxSyncTime and maxAsyncTime are
     * taken as seconds.
     */
    private LoadTime getLoadTimeByBizType(AppModel appModel) {
        if (appModel == null) return null;
        if (appModel.getExtendInfos() != null) {
            try {
                String bizType = appModel.getExtendInfos().getString("bizType");
                if (TextUtils.isEmpty(bizType)) return null;
                final String configKey = "trv_miniapp_biztype_" + bizType;
                String subBizType = appModel.getExtendInfos().getString("subBizType");
                String key = configKey;
                if (!TextUtils.isEmpty(subBizType)) {
                    key += "_" + subBizType;
                }
                Map<String, String> configMap = RVProxy.get(IConfigProxy.class)
                        .getConfigsByGroup("triver_common_config");
                if (configMap != null) {
                    String configValue = configMap.get(key);
                    if (!TextUtils.isEmpty(configValue)) {
                        JSONObject config = JSON.parseObject(configValue);
                        if(config != null && !config.isEmpty()) {
                            // fastjson's getLongValue gives 0 for a missing field, so a config
                            // without maxSyncTime yields a zero sync threshold, which makes
                            // checkAppInfo return SYNC_LOAD for that app.
                            long maxSyncSeconds = config.getLongValue("maxSyncTime");
                            long maxAsyncSeconds = config.getLongValue("maxAsyncTime");
                            LoadTime loadTime = new LoadTime();
                            loadTime.maxSyncSeconds = maxSyncSeconds;
                            loadTime.maxAsyncSeconds = maxAsyncSeconds;
                            return loadTime;
                        }
                    }
                }
            } catch (Exception e) {
                RVLogger.e(TAG, "getLoadTimeByBizType error", e);
            }

        }
        return null;
    }

    /**
     * Reads per-app thresholds from the group triver_important_config keyed by appId. Here the
     * field names are maxSyncSeconds and maxAsyncSeconds, unlike the biz-type config.
     */
    private LoadTime getLoadTimeByAppId(String appId) {
        if (TextUtils.isEmpty(appId)) return null;
        try {
            Map<String, String> configMap = RVProxy.get(IConfigProxy.class)
                    .getConfigsByGroup("triver_important_config");
            if (configMap != null) {
                String configValue = configMap.get(appId);
                if (!TextUtils.isEmpty(configValue)) {
                    JSONObject config = JSON.parseObject(configValue);
                    if (config != null && !config.isEmpty()) {
                        long maxSyncSeconds = config.getLongValue("maxSyncSeconds");
                        long maxAsyncSeconds = config.getLongValue("maxAsyncSeconds");
                        LoadTime loadTime = new LoadTime();
                        loadTime.maxSyncSeconds = maxSyncSeconds;
                        loadTime.maxAsyncSeconds = maxAsyncSeconds;
                        return loadTime;
                    }
                }
            }
        } catch (Exception e) {
            RVLogger.e(TAG, "getLoadTimeByBizType error", e);
        }
        return null;
    }
}
