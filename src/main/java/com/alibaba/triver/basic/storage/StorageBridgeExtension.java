/*
 * Bridge actions that let a mini app read, write, remove and clear string values kept in an
 * Android SharedPreferences file of its own, report that file's keys and size, and pass data
 * through SharedDataUtils. Each storage action first derives a storage id from the app id and the
 * __appxDomain parameter, then opens the file "rv_local_storage_" plus that id, so a plugin
 * calling with its domain gets a file apart from its host app. Every action runs on the IO
 * executor and answers once through its BridgeCallback, with a success, a JSON object or a
 * numbered error.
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
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.utils.SharedDataUtils;
import com.alibaba.triver.kit.api.utils.TRiverUtils;

import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.Set;

public class StorageBridgeExtension implements BridgeExtension {

    private static final String NOT_FOUND = "未找到该数据";
    private static final String KEY_NULL = "Key不能为空";

    // 5M
    private static final long AR_LOCAL_STORAGE_LIMIT = 5 * 1024 * 1024L;

    @Override
    public Permission permit() {
        return null;
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

    /**
     * Stores data under key only when data is a String or a JSONObject, the latter saved as its
     * JSON text; a number, an array or an empty string leaves dataString empty, so the reply is
     * error 11 and nothing is written. An empty key gives error 2 instead. commit() finishes the
     * disk write before the reply is sent, which the IO executor allows without blocking the UI
     * thread.
     */
    @ActionFilter
    @ThreadType(ExecutorType.IO)
    public void setTinyLocalStorage(@BindingNode(Page.class) Page page, @BindingParam(name = "key") String key,
                                    @BindingParam(name = "data") Object data,
                                    @BindingCallback BridgeCallback bridgeCallback,
                                    @BindingParam("__appxDomain") String appXDomain){

        String storageId = getStorageId(appXDomain, page.getApp());

        SharedPreferences sharedPreferences = getSharedPreferenceForApp(page.getApp().getAppContext().getContext().getApplicationContext(), storageId);
        // getSharedPreferenceForApp returns null only when the context is null, and that case is
        // reported as error 11.
        if(sharedPreferences == null){
            bridgeCallback.sendBridgeResponse(new BridgeResponse.Error(11, NOT_FOUND));
            return;
        }
        if(TextUtils.isEmpty(key)){
            bridgeCallback.sendBridgeResponse(new BridgeResponse.Error(2, KEY_NULL));
            return ;
        }

        String dataString = null;

        if(data instanceof String){
            dataString = (String)data;
        }else if(data instanceof JSONObject){
            dataString = ((JSONObject)data).toJSONString();
        }

        if(!TextUtils.isEmpty(key) && !TextUtils.isEmpty(dataString)) {
            sharedPreferences.edit().putString(key, dataString).commit();
            bridgeCallback.sendBridgeResponse(BridgeResponse.SUCCESS);
        }else {
            bridgeCallback.sendBridgeResponse(new BridgeResponse.Error(11, NOT_FOUND));
        }
    }

    /**
     * A key that was never stored is not an error: the reply is then {"data": ""}. Only an empty
     * key or a missing preferences file gives error 11.
     */
    @ActionFilter
    @ThreadType(ExecutorType.IO)
    public void getTinyLocalStorage(@BindingNode(Page.class) Page page, @BindingParam(name = "key") String key,
                                    @BindingCallback BridgeCallback bridgeCallback,
                                    @BindingParam("__appxDomain") String appXDomain){
        JSONObject result = new JSONObject();

        String storageId = getStorageId(appXDomain, page.getApp());

        SharedPreferences sharedPreferences = getSharedPreferenceForApp(page.getApp().getAppContext().getContext().getApplicationContext(), storageId);
        if(sharedPreferences == null){
            bridgeCallback.sendBridgeResponse(new BridgeResponse.Error(11, NOT_FOUND));
            return;
        }
        if(!TextUtils.isEmpty(key)){
            if(sharedPreferences.contains(key)){
                result.put("data", sharedPreferences.getString(key, ""));
                bridgeCallback.sendJSONResponse(result);
            }else {
                result.put("data", "");
                bridgeCallback.sendJSONResponse(result);
            }
        }else {
            bridgeCallback.sendBridgeResponse(new BridgeResponse.Error(11, NOT_FOUND));
        }
    }

    /**
     * Removes one key and replies success even when the key was absent; an empty key gives error
     * 11.
     */
    @ActionFilter
    @ThreadType(ExecutorType.IO)
    public void removeTinyLocalStorage(@BindingNode(App.class) App app, @BindingParam(name = "key") String key,
                                       @BindingCallback BridgeCallback bridgeCallback,
                                       @BindingParam("__appxDomain") String appXDomain){

        String storageId = getStorageId(appXDomain, app);

        SharedPreferences sharedPreferences = getSharedPreferenceForApp(app.getAppContext().getContext().getApplicationContext(), storageId);
        if(sharedPreferences == null){
            bridgeCallback.sendBridgeResponse(new BridgeResponse.Error(11, NOT_FOUND));
            return;
        }
        if(!TextUtils.isEmpty(key)){
            sharedPreferences.edit().remove(key).commit();
            bridgeCallback.sendBridgeResponse(BridgeResponse.SUCCESS);
        }else {
            bridgeCallback.sendBridgeResponse(new BridgeResponse.Error(11, NOT_FOUND));
        }
    }

    /**
     * Empties the whole file for this storage id only, so clearing from a plugin leaves the host
     * app's file untouched, and the other way round.
     */
    @ActionFilter
    @ThreadType(ExecutorType.IO)
    public void clearTinyLocalStorage(@BindingNode(App.class) App app, @BindingCallback BridgeCallback bridgeCallback,
                                      @BindingParam("__appxDomain") String appXDomain){

        String storageId = getStorageId(appXDomain, app);

        SharedPreferences sharedPreferences = getSharedPreferenceForApp(app.getAppContext().getContext().getApplicationContext(), storageId);
        if(sharedPreferences != null) {
            sharedPreferences.edit().clear().commit();
            bridgeCallback.sendBridgeResponse(BridgeResponse.SUCCESS);
        }else {
            bridgeCallback.sendBridgeResponse(new BridgeResponse.Error(11, NOT_FOUND));
        }
    }

    /**
     * Replies with the keys, used size and limit built by getSharedPreferenceInfo; only a null
     * context makes that null and yields error 1.
     */
    @ActionFilter
    @ThreadType(ExecutorType.IO)
    public void getTinyLocalStorageInfo(@BindingNode(App.class) App app, @BindingCallback BridgeCallback bridgeCallback,
                                        @BindingParam("__appxDomain") String appXDomain){

        String storageId = getStorageId(appXDomain, app);

        JSONObject sharedPreferenceInfo = getSharedPreferenceInfo(app.getAppContext().getContext().getApplicationContext(), storageId);
        if(sharedPreferenceInfo != null){
            bridgeCallback.sendJSONResponse(sharedPreferenceInfo);
        }else {
            bridgeCallback.sendBridgeResponse(new BridgeResponse.Error(1, "get sharedPreferences info error."));
        }
    }

    /**
     * Opens the private file named "rv_local_storage_" plus the storage id, e.g. id "123" gives
     * "rv_local_storage_123". Android returns the same instance for the same name within a
     * process, so every action here works on shared state.
     */
    private static SharedPreferences getSharedPreferenceForApp(Context context, String appId) {
        SharedPreferences sharedPreferences = null;
        if(context != null) {
            sharedPreferences = context.getApplicationContext().getSharedPreferences("rv_local_storage_" + appId,
                                                                                     Context.MODE_PRIVATE);
        }
        return sharedPreferences;
    }

    /**
     * Builds {keys, currentSize, limitSize}: currentSize is the UTF-8 byte count of every key plus
     * its value, in kilobytes as a double, and limitSize is the 5 MB constant in kilobytes. For
     * example key "a" with value "hello" adds 1 + 5 = 6 bytes, so currentSize is 6 / 1024.0, about
     * 0.0059, and limitSize is 5242880 / 1024 = 5120. The limit is only reported here; no action
     * in this class compares against it.
     */
    private static JSONObject getSharedPreferenceInfo(Context context, String appId){
        JSONObject result = null;
        SharedPreferences sharedPreferences = getSharedPreferenceForApp(context, appId);
        if(sharedPreferences != null){
            result = new JSONObject();
            Map<String, ?> all = sharedPreferences.getAll();

            int currentUsedSize = 0;

            Set<? extends Map.Entry<String, ?>> entrySet = all.entrySet();
            for(Map.Entry<String, ?> entry : entrySet){
                try {
                    String valueString = (String)entry.getValue();
                    // The cast relies on every stored value being a String, which holds for values
                    // written by setTinyLocalStorage.
                    currentUsedSize += (valueString.getBytes("utf-8").length);
                    currentUsedSize += (entry.getKey().getBytes("utf-8").length);
                } catch (UnsupportedEncodingException e) {
                    RVLogger.w(Log.getStackTraceString(e));
                }
            }

            result.put("keys", all.keySet());
            result.put("currentSize", Double.valueOf(currentUsedSize / 1024.0));
            result.put("limitSize", AR_LOCAL_STORAGE_LIMIT / 1024);
        }
        return result;
    }

    /**
     * Without a plugin call the storage id is just the app id; when TRiverUtils reports that a
     * plugin made the call, the domain is appended, e.g. app "123" and domain "p1" give
     * "123_plugin_p1".
     */
    private String getStorageId(String appXDomain, App app){
        if(TRiverUtils.isPluginInvokeThisApi(appXDomain)){
            return app.getAppId() + "_plugin_" + appXDomain;
        }
        return app.getAppId();
    }

    /**
     * Hands the whole data object to SharedDataUtils and always replies success; unlike the
     * storage actions, nothing here splits the data by app or plugin.
     */
    @ActionFilter
    @ThreadType(ExecutorType.IO)
    public void setSharedData(@BindingParam(name = "data") JSONObject data,
                              @BindingCallback BridgeCallback bridgeCallback) {
        SharedDataUtils.setSharedData(data);
        bridgeCallback.sendBridgeResponse(BridgeResponse.SUCCESS);
    }


    /**
     * Wraps whatever SharedDataUtils returns for the requested keys as {"data": ...}.
     */
    @ActionFilter
    @ThreadType(ExecutorType.IO)
    public void getSharedData(@BindingParam(name = "keys") JSONArray keys,
                              @BindingCallback BridgeCallback bridgeCallback) {
        JSONObject result = new JSONObject();
        result.put("data", SharedDataUtils.getSharedData(keys));
        bridgeCallback.sendJSONResponse(result);
    }

}
