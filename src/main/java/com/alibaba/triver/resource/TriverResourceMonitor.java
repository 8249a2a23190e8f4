/*
 * Reports one resource-load outcome per call to the app monitor proxy as a "Triver"/"Resource"
 * stat. Each overload builds a dimension map describing the app or plugin, its package URL, ZCache
 * key and info, whether the load came from ZCache or HTTP, and the error text. It also builds a
 * count map in which exactly one of successCount and failedCount is 1. The String and int
 * constants are not read by the methods here.
 */
package com.alibaba.triver.resource;

import android.util.Log;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.proxy.ITriverAppMonitorProxy;
import com.alibaba.triver.kit.api.utils.ResUtils;

import java.util.HashMap;

public class TriverResourceMonitor {

    public static final String RESOURCE_ERROR_ERROR_NULL     = "ERROR_IS_NULL";
    public static final String RESOURCE_ERROR_RETURN_NULL    = "UPDATE_PACK_RETURN_NULL";
    public static final String RESOURCE_ERROR_HTTP_FAILED    = "HTTP_FAILED";
    public static final int DOWNLOAD_FAILED        = 1;
    public static final int INNER_EXCEPTION_FAILED = 2;
    public static final int NULL_FAILED            = 3;

    /**
     * 资源访问监控点
     * @param pluginModel
     * @param isSuccessful
     * @param isFromZCache
     * @param cacheKey
     * @param cacheinfo
     * @param errMsg
     */
    public static void resourceHitRate(PluginModel pluginModel, boolean isSuccessful, boolean isFromZCache, String cacheKey, String cacheinfo, String errMsg) {
        // For plugins, the cache key and info are taken as passed in, and isPlugin is the string
        // "true".
        JSONObject dimenMap = new JSONObject();
        dimenMap.put("miniAppId", pluginModel.getAppId());//不可为空
        dimenMap.put("url", pluginModel.getPackageUrl());
        dimenMap.put("zCacheKey", cacheKey);
        dimenMap.put("zCacheInfo", cacheinfo);
        dimenMap.put("isPlugin", "true");

        // Both branches store errMsg under zCacheError; only the "source" value differs.
        if(isFromZCache){
            dimenMap.put("source", "zCache");
            dimenMap.put("zCacheError", errMsg);
        }else {
            dimenMap.put("source", "http");
            dimenMap.put("zCacheError", errMsg);//不可为空
        }

        JSONObject countMap = new JSONObject();
        // Each call adds 1 to exactly one counter. Example: eight calls with six successes sum to
        // successCount 6 and failedCount 2, a 75% hit rate.
        if(isSuccessful){
            countMap.put("successCount", 1f);
            countMap.put("failedCount", 0f);
        }else{
            countMap.put("successCount", 0f);
            countMap.put("failedCount", 1f);
        }
        /**
         * @param module 模块名
         * @param monitorPoint 监控点名字
         * @param dimensionValues 多纬度数据
         * @param measureValues 多度量数据
         */
        RVProxy.get(ITriverAppMonitorProxy.class).trackStat("Triver", "Resource", dimenMap, countMap);
    }

    /**
     * 资源访问监控点
     * @param appModel
     * @param isSuccessful
     * @param isFromZCache
     * @param errMsg
     */
    public static void resourceHitRate(AppModel appModel, boolean isSuccessful, boolean isFromZCache, String errMsg) {
        JSONObject dimenMap = new JSONObject();
        // For apps, the package URL comes from ResUtils, and templateId is added only when a
        // template config exists.
        dimenMap.put("miniAppId", appModel.getAppId());//不可为空
        dimenMap.put("url", ResUtils.getPackUrl(appModel));

        if(appModel.getAppInfoModel().getTemplateConfig()!=null) {
            dimenMap.put("templateId", appModel.getAppInfoModel().getTemplateConfig().getTemplateId());
        }
        // Keys set before a failure are kept. Example: if getExtendInfos() returns null, the two
        // version keys are present, bizType and subBizType are missing, and the throwable is only
        // logged.
        try {
            dimenMap.put("deployVersion", appModel.getAppVersion());
            dimenMap.put("developVersion", appModel.getAppInfoModel().getDeveloperVersion());
            dimenMap.put("bizType", appModel.getExtendInfos().getString("bizType"));
            dimenMap.put("subBizType", appModel.getExtendInfos().getString("subBizType"));
        } catch (Throwable t) {
            RVLogger.w(Log.getStackTraceString(t));
        }
        String cacheKey = "";
        String cacheinfo = "";
        // Only the first entry of the parsed map is reported. HashMap order is not defined, so
        // with several entries which one appears is not fixed. With an empty map, zCacheKey and
        // zCacheInfo are left out.
        HashMap<String, JSONObject> cacheinfoMap = ResUtils.parsePackData(appModel);
        if (cacheinfoMap.size() != 0) {
            cacheKey = cacheinfoMap.keySet().iterator().next();
            cacheinfo = cacheinfoMap.get(cacheKey).toString();
            dimenMap.put("zCacheKey", cacheKey);
            dimenMap.put("zCacheInfo", cacheinfo);
        }
        dimenMap.put("isPlugin", "false");

        if(isFromZCache){
            dimenMap.put("source", "zCache");
            dimenMap.put("zCacheError", errMsg);
        }else {
            dimenMap.put("source", "http");
            dimenMap.put("zCacheError", errMsg);//不可为空
        }

        JSONObject countMap = new JSONObject();
        if(isSuccessful){
            countMap.put("successCount", 1f);
            countMap.put("failedCount", 0f);
        }else{
            countMap.put("successCount", 0f);
            countMap.put("failedCount", 1f);
        }
        /**
         * @param module 模块名
         * @param monitorPoint 监控点名字
         * @param dimensionValues 多纬度数据
         * @param measureValues 多度量数据
         */
        RVProxy.get(ITriverAppMonitorProxy.class).trackStat("Triver", "Resource", dimenMap, countMap);
    }
}
