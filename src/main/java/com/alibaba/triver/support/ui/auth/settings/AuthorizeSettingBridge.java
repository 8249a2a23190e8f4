/*
 * Exposes two bridge calls to mini apps about authorization settings. needShowAuthSettingEntry
 * asks StatusGetter for the app's status list and reports whether the settings entry should
 * appear. getMiniAppTrackInfo reads user id records saved per app in key-value storage and returns
 * them through the callback. Both run on the normal executor and take the App from the bridge
 * binding. The class keeps no state besides the two storage key names.
 */
package com.alibaba.triver.support.ui.auth.settings;

import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.AutoCallback;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.storage.KVStorageProxy;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.DynamicPluginInfo;
import com.alibaba.fastjson.JSONObject;

public class AuthorizeSettingBridge implements BridgeExtension
{
    /**
     * Storage keys read with the app id as the first argument; each holds a JSON string parsed by
     * getMiniAppTrackInfo.
     */
    public static String SHORT_LOCAL_UID_KEY = "SHORT_LOCAL_UID_KEY";
    public static String LONG_LOCAL_UID_KEY = "LONG_LOCAL_UID_KEY";

    @ActionFilter
    @AutoCallback
    @ThreadType(ExecutorType.NORMAL)
    public BridgeResponse needShowAuthSettingEntry(@BindingNode(App.class) App app, @BindingApiContext ApiContext apiContext)
    {
        if (app == null)
        {
            return BridgeResponse.UNKNOWN_ERROR;
        }

        try
        {
            DynamicPluginInfo dynamicPluginInfo = app.getData(DynamicPluginInfo.class);
            AppModel appModel = app.getData(AppModel.class);

            // The local flag is true when the list is empty and the response inverts it: a
            // non-empty status list yields needShow true, an empty one needShow false.
            boolean needShow = StatusGetter.get(appModel, dynamicPluginInfo, false).isEmpty();
            JSONObject obj = new JSONObject();
            if(!needShow){
                obj.put("needShow", true);
            }
            else{
                obj.put("needShow", false);
            }
            return new BridgeResponse(obj);
        } catch (Exception e) {
        }

        // Reached only when the try block threw, since every path inside it returns; the exception
        // itself is dropped.
        return BridgeResponse.UNKNOWN_ERROR;
    }

    @ActionFilter
    @ThreadType(ExecutorType.NORMAL)
    public void getMiniAppTrackInfo(@BindingNode(App.class) App app, @BindingCallback BridgeCallback callback)
    {
        // With no storage proxy registered, nothing is sent through the callback.
        KVStorageProxy kvStorageProxy = RVProxy.get(KVStorageProxy.class);
        if (kvStorageProxy != null)
        {
            JSONObject result = new JSONObject();
            result.put("success", true);

            JSONObject innerResult = new JSONObject();
            String shortInfo = kvStorageProxy.getString(app.getAppId(), SHORT_LOCAL_UID_KEY);
            // The short record is optional; when it is absent, uid, unick and usite are left out
            // of the result rather than set to null.
            if(!TextUtils.isEmpty(shortInfo)){
                JSONObject uInfo = JSONObject.parseObject(shortInfo);
                innerResult.put("uid", uInfo.get("uid"));
                innerResult.put("unick", uInfo.get("unick"));
                innerResult.put("usite", uInfo.get("usite"));
            }

            String longInfo = kvStorageProxy.getString(app.getAppId(), LONG_LOCAL_UID_KEY);

            // Same for the long record: luid, lunick and lusite appear only when a non-empty
            // string is stored.
            if(!TextUtils.isEmpty(longInfo)){
                JSONObject luInfo = JSONObject.parseObject(longInfo);
                innerResult.put("luid", luInfo.get("luid"));
                innerResult.put("lunick", luInfo.get("lunick"));
                innerResult.put("lusite", luInfo.get("lusite"));
            }

            // miniapp_id is always added, so an app with no stored records still gets success true
            // with a result holding only its id.
            innerResult.put("miniapp_id", app.getAppId());
            result.put("result", innerResult);
            callback.sendJSONResponse(result);
        }
    }

    @Override
    public void onInitialized() {
    }

    @Override
    public void onFinalized() {
    }

    @Override
    public Permission permit(){
        return null;
    }
}
