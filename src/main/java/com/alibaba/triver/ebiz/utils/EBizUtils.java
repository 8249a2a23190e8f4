/*
 * Sends monitoring events for item, shop and app-level errors in mini-apps. Each monitor method
 * builds two parallel records from the same ids: a string map passed with code 2101 to the custom
 * stability monitor, and a JSON string passed to the APM counter with a count of 1. getSpm and
 * monitorApp delegate to CommonUtils.
 */
package com.alibaba.triver.ebiz.utils;

import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.proxy.ITriverAppMonitorProxy;
import com.alibaba.triver.kit.api.proxy.ITriverMonitorProxy;
import com.alibaba.triver.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

public class EBizUtils {

    public static void monitorItem(String appName, String errorName, String appId, String itemId, String spml, String clkid) {
        // Without both an app id and an item id, nothing is reported at all.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(itemId)) {
            return;
        }
        Map<String, String> logParams = new HashMap<>();
        // The JSON record keeps only the ids; spm and click id go only into the map, as spm_ori
        // and logkey.
        JSONObject logJson = new JSONObject();
        logJson.put("trv_appid", appId);
        logJson.put("miniapp_id", appId);
        logJson.put("item_id", itemId);
        logParams.put("trv_appid", appId);
        logParams.put("miniapp_id", appId);
        logParams.put("item_id", itemId);
        if (!TextUtils.isEmpty(spml)) {
            logParams.put("spm_ori", spml);
        }
        if (!TextUtils.isEmpty(clkid)) {
            logParams.put("logkey", clkid);
        }

        //上报自定义稳定性
        RVProxy.get(ITriverMonitorProxy.class).customAdvance("2101", appName, errorName, "", "", logParams, new HashMap());

        //上报APM监控
        RVProxy.get(ITriverAppMonitorProxy.class).trackCounter(appName, errorName, 1, logJson.toJSONString());
    }

    public static void monitorShop(String appName, String errorName, String appId, String shopId, String spml) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(shopId)) {
            return;
        }
        Map<String, String> logParams = new HashMap<>();
        JSONObject logJson = new JSONObject();
        logJson.put("trv_appid", appId);
        logJson.put("miniapp_id", appId);
        logJson.put("shopId", shopId);

        // Unlike monitorItem, spm_ori here is added to both the JSON record and the map.
        if (!TextUtils.isEmpty(spml)) {
            logJson.put("spm_ori", spml);
        }
        logParams.put("trv_appid", appId);
        logParams.put("miniapp_id", appId);

        if (!TextUtils.isEmpty(spml)) {
            logParams.put("spm_ori", spml);
        }
        logParams.put("shopId", shopId);


        //上报自定义稳定性
        RVProxy.get(ITriverMonitorProxy.class).customAdvance("2101", appName, errorName, "", "", logParams, new HashMap());

        //上报APM监控
        RVProxy.get(ITriverAppMonitorProxy.class).trackCounter(appName, errorName, 1, logJson.toJSONString());
    }

    public static String getSpm(String url) {
        // Delegates with null as the first argument.
        return CommonUtils.getSpm(null, url);
    }

    public static void monitorApp(String appName, String errorName, String appId,  String errCode) {
        CommonUtils.monitorApp(appName, errorName, appId, errCode);
    }

    public static void monitor(String appName, String errorName, String appId, String spml, Map<String, String> extensionParams) {
        // Only the app id is required; spml and extensionParams are optional.
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        Map<String, String> logParams = new HashMap<>();
        JSONObject logJson = new JSONObject();
        logJson.put("trv_appid", appId);
        logJson.put("miniapp_id", appId);
        logParams.put("trv_appid", appId);
        logParams.put("miniapp_id", appId);
        if (!TextUtils.isEmpty(spml)) {
            logParams.put("spm_ori", spml);
        }
        if (extensionParams != null && !extensionParams.isEmpty()) {
            // Extension entries are added after the fixed keys, so an entry named trv_appid,
            // miniapp_id or spm_ori replaces that value in the map; the JSON record never sees
            // them.
            logParams.putAll(extensionParams);
        }

        //上报自定义稳定性
        RVProxy.get(ITriverMonitorProxy.class).customAdvance("2101", appName, errorName, "", "", logParams, new HashMap());

        //上报APM监控
        RVProxy.get(ITriverAppMonitorProxy.class).trackCounter(appName, errorName, 1, logJson.toJSONString());
    }
}
