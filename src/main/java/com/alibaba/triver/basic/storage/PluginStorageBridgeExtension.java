/*
 * Gives each plugin its own key-value store, backed by an Android SharedPreferences file named
 * after the caller's __appxDomain. Every action first passes the domain through getStorageId,
 * which accepts it only when TRiverUtils.isPluginInvokeThisApi does. The action then opens
 * "rv_local_storage_plugin_space_" plus that domain in private mode and replies through the
 * BridgeCallback, with errors sent as BridgeResponse.Error codes. Values are held as strings, and
 * getPluginStorageInfo reports the space used in KB from UTF-8 byte counts.
 */
package com.alibaba.triver.basic.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.utils.TRiverUtils;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class PluginStorageBridgeExtension implements BridgeExtension {
    /**
     * The three messages mean "key cannot be empty", "data not found" and "calls from outside a
     * plugin are not supported".
     */
    private static final String KEY_NULL = "Key不能为空";
    private static final String NOT_FOUND = "未找到该数据";
    private static final String NOT_SUPPORT = "不支持非插件调用";
    /**
     * This is 5242880 bytes, and it is used only to report limitSize: 5242880 / 1024 = 5120.
     */
    private static final long AR_LOCAL_STORAGE_LIMIT = 5 * 1024 * 1024;

    @Override
    public void onInitialized() {
    }

    /**
     * Checks run in a fixed order: plugin domain (error 2), preferences file (11), empty key (2),
     * then value type. The first check that fails sends its error and returns.
     */
    @ActionFilter
    @ThreadType(ExecutorType.IO)
    public void setPluginStorage(@BindingNode(Page.class) Page page, @BindingParam(name = "key") String key,
                                      @BindingParam(name = "data") Object value, @BindingCallback BridgeCallback callback,
                                      @BindingParam(value = "__appxDomain") String domain) {
        // The context comes from the page's app, so the page binding must be non-null here.
        Context context = page.getApp().getAppContext().getContext().getApplicationContext();
        String storageId = getStorageId(domain);
        if (storageId == null) {
            callback.sendBridgeResponse(new BridgeResponse.Error(2, NOT_SUPPORT));
            return;
        }
        SharedPreferences pref = getSharedPreferenceForApp(context, storageId);
        if (pref == null) {
            callback.sendBridgeResponse(new BridgeResponse.Error(11, NOT_FOUND));
            return;
        }
        if (TextUtils.isEmpty(key)) {
            callback.sendBridgeResponse(new BridgeResponse.Error(2, KEY_NULL));
            return;
        }

        // Only String and JSONObject values are writable, the latter serialized as JSON text.
        // Numbers, booleans, arrays, null and empty strings leave writeValue empty and get error
        // 11. For example, data:"abc" stores "abc", data:{"a":1} stores {"a":1}, and data:5 gets
        // error 11.
        String writeValue = null;
        if (value instanceof String) {
            writeValue = (String) value;
        } else  if (value instanceof JSONObject) {
            writeValue = ((JSONObject) value).toJSONString();
        }

        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(writeValue)) {
            // apply() updates the in-memory map at once and writes to disk asynchronously, so
            // success is reported before the write reaches storage.
            pref.edit().putString(key, writeValue).apply();
            callback.sendBridgeResponse(BridgeResponse.SUCCESS);
        } else {
            callback.sendBridgeResponse(new BridgeResponse.Error(11, NOT_FOUND));
        }
    }

    /**
     * Returns {"data": value} for a stored key and {"data": ""} for an absent key, rather than an
     * error. An empty key gets error 11.
     */
    @ActionFilter
    @ThreadType(ExecutorType.IO)
    public void getPluginStorage(@BindingNode(Page.class) Page page, @BindingParam(name = "key") String key,
                                      @BindingCallback BridgeCallback callback,
                                      @BindingParam(value = "__appxDomain") String domain) {
        JSONObject ret = new JSONObject();
        Context context = page.getApp().getAppContext().getContext().getApplicationContext();
        String storageId = getStorageId(domain);
        if (storageId == null) {
            callback.sendBridgeResponse(new BridgeResponse.Error(2, NOT_SUPPORT));
            return;
        }
        SharedPreferences pref = getSharedPreferenceForApp(context, storageId);
        if (pref == null) {
            callback.sendBridgeResponse(new BridgeResponse.Error(11, NOT_FOUND));
            return;
        }
        if (!TextUtils.isEmpty(key)) {
            if (pref.contains(key)) {
                String value = pref.getString(key, "");
                ret.put("data", value);
                callback.sendJSONResponse(ret);
            } else {
                ret.put("data", "");
                callback.sendJSONResponse(ret);
            }
        } else {
            callback.sendBridgeResponse(new BridgeResponse.Error(11, NOT_FOUND));
        }
    }

    /**
     * Binds the App rather than a Page. Removing a key that is not stored still answers SUCCESS.
     */
    @ActionFilter
    @ThreadType(ExecutorType.IO)
    public void removePluginStorage(@BindingNode(App.class) App app, @BindingParam(name = "key") String key,
                                         @BindingCallback BridgeCallback callback,
                                         @BindingParam(value = "__appxDomain") String domain) {

        Context context = app.getAppContext().getContext().getApplicationContext();
        String storageId = getStorageId(domain);
        if (storageId == null) {
            callback.sendBridgeResponse(new BridgeResponse.Error(2, NOT_SUPPORT));
            return;
        }
        SharedPreferences pref = getSharedPreferenceForApp(context, storageId);
        if (pref == null) {
            callback.sendBridgeResponse(new BridgeResponse.Error(11, NOT_FOUND));
            return;
        }
        if (!TextUtils.isEmpty(key)) {
            pref.edit().remove(key).apply();
            callback.sendBridgeResponse(BridgeResponse.SUCCESS);
        } else {
            callback.sendBridgeResponse(new BridgeResponse.Error(11, NOT_FOUND));
        }
    }

    /**
     * Empties only this domain's file, because the file name carries the storage id. Other
     * plugins' files stay untouched.
     */
    @ActionFilter
    @ThreadType(ExecutorType.IO)
    public void clearPluginStorage(@BindingNode(App.class) App app,
                                        @BindingCallback BridgeCallback callback,
                                        @BindingParam(value = "__appxDomain") String domain) {
        Context context = app.getAppContext().getContext().getApplicationContext();
        String storageId = getStorageId(domain);
        if (storageId == null) {
            callback.sendBridgeResponse(new BridgeResponse.Error(2, NOT_SUPPORT));
            return;
        }
        SharedPreferences pref = getSharedPreferenceForApp(context, storageId);
        if (pref == null) {
            callback.sendBridgeResponse(new BridgeResponse.Error(11, NOT_FOUND));
            return;
        }
        pref.edit().clear().apply();
        callback.sendBridgeResponse(BridgeResponse.SUCCESS);
    }

    /**
     * Answers with keys, currentSize and limitSize. Error 1 is sent only when
     * getSharedPreferenceInfo returns null, which happens only for a null context.
     */
    @ActionFilter
    @ThreadType(ExecutorType.IO)
    public void getPluginStorageInfo(@BindingNode(App.class) App app, @BindingCallback BridgeCallback callback,
                                          @BindingParam(value = "__appxDomain") String domain) {
        Context context = app.getAppContext().getContext().getApplicationContext();
        String storageId = getStorageId(domain);
        if (storageId == null) {
            callback.sendBridgeResponse(new BridgeResponse.Error(2, NOT_SUPPORT));
            return;
        }
        JSONObject info = getSharedPreferenceInfo(context, storageId);
        if (null != info) {
            callback.sendJSONResponse(info);
        } else {
            callback.sendBridgeResponse(new BridgeResponse.Error(1, "get sharedPreferences info error."));
        }
    }

    /**
     * Returns null only for a null context. Otherwise each storage id maps to its own file, for
     * example "abc" maps to "rv_local_storage_plugin_space_abc".
     */
    private static SharedPreferences getSharedPreferenceForApp(Context context, String storageId) {
        if (context != null) {
            return context.getApplicationContext().getSharedPreferences("rv_local_storage_plugin_space_" + storageId, Context.MODE_PRIVATE);
        }
        return null;
    }

    /**
     * Each entry counts its key bytes plus its value bytes in UTF-8, and the sum is divided by
     * 1024 as a double. For example, key "k" with value "值" counts 1 + 3 = 4 bytes, giving
     * currentSize 0.00390625.
     */
    private static JSONObject getSharedPreferenceInfo(Context context, String storageId) {
        SharedPreferences pref = getSharedPreferenceForApp(context, storageId);
        if (null != pref) {
            JSONObject jsonObject = new JSONObject();
            Map<String, ?> map = pref.getAll();
            double total = 0;
            for (Map.Entry<String, ?> entry : map.entrySet()) {
                int size = 0;
                try {
                    // The cast relies on every stored value being a String, which holds for values
                    // written through setPluginStorage.
                    size = ((String) entry.getValue()).getBytes("utf-8").length;
                    size += entry.getKey().getBytes("utf-8").length;
                } catch (UnsupportedEncodingException e) {
                    RVLogger.w(Log.getStackTraceString(e));
                }
                total += size;
            }
            jsonObject.put("keys", map.keySet());
            jsonObject.put("currentSize", total / 1024);
            jsonObject.put("limitSize", AR_LOCAL_STORAGE_LIMIT / 1024);
            return jsonObject;
        }
        return null;
    }

    /**
     * A domain that passes the check is returned unchanged and becomes the file-name suffix. Null
     * makes every caller reply with error 2.
     */
    private String getStorageId(String appxDomain) {
        //判断domain是否是插件的domain，如果是就走插件API，否则不运行。
        if (TRiverUtils.isPluginInvokeThisApi(appxDomain)) {
            return appxDomain;
        }
        return null;
    }

    @Override
    public void onFinalized() {
    }

    @Override
    public Permission permit() {
        return null;
    }
}
