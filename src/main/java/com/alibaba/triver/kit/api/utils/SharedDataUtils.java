/*
 * Stores and reads string values in the fixed preferences file "weaver_shared_data", which every
 * mini-app in the process uses, so data written by one can be read by another. setSharedData
 * writes each entry's string form, and getSharedData returns only the requested keys that are
 * present.
 */
package com.alibaba.triver.kit.api.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * 多应用间共享数据存储
 */
public class SharedDataUtils {

    /**
     * Entries with an empty key or a null or empty value are skipped rather than removed, so an
     * existing value cannot be cleared this way. Values are stored through toString, so a nested
     * object comes back as its JSON text.
     */
    public static void setSharedData(JSONObject sharedData) {
        SharedPreferences preferences = getSharedPreferenceForApp();
        if (preferences == null) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        for (Map.Entry<String, Object> entry : sharedData.entrySet()) {
            String key = entry.getKey().toString();
            String value = entry.getValue() == null ? null : entry.getValue().toString();
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                editor.putString(key, value);
            }
        }
        editor.apply();
    }

    /**
     * Keys that are empty or not stored are left out of the result instead of being set to null or
     * "".
     */
    public static JSONObject getSharedData(JSONArray keys) {
        JSONObject result = new JSONObject();
        SharedPreferences preferences = getSharedPreferenceForApp();
        if (preferences == null) {
            return result;
        }
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.getString(i);
            if (!TextUtils.isEmpty(key) && preferences.contains(key)) {
                result.put(key, preferences.getString(key, ""));
            }
        }
        return result;
    }

    /**
     * Returns null when no application context is available, and both callers treat that as a
     * no-op.
     */
    private static SharedPreferences getSharedPreferenceForApp() {
        RVEnvironmentService environmentService = RVProxy.get(RVEnvironmentService.class);
        Context context = environmentService.getApplicationContext();
        if (context != null) {
            return context.getApplicationContext().getSharedPreferences("weaver_shared_data", Context.MODE_PRIVATE);
        }
        return null;
    }

}
