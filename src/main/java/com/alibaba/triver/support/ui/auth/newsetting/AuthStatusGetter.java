/*
 * Reads and updates a mini app's authorization settings for the settings screen. getAuthStatus
 * gathers the scope names to ask about, from the app's own permission config or a remote config
 * call. It merges locally stored device and per-user statuses, then sends them in one status-check
 * request whose result list goes back to the caller. updateSubscribe later takes that list on the
 * network executor and sends changed third-party scopes, platform scopes and resource domains back
 * to the server, storing the returned statuses, tokens and share scopes in key-value storage. The
 * static mLocalAuth map links the two: getAuthStatus fills it and updateSubscribe reads it to
 * route each top scope, so getAuthStatus for the same app and scopes has to run first.
 */
package com.alibaba.triver.support.ui.auth.newsetting;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.mtop.IMtopProxy;
import com.alibaba.ariver.app.api.mtop.SendMtopParams;
import com.alibaba.ariver.app.api.mtop.SendMtopResponse;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVAccountService;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.storage.KVStorageProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.permission.AppPermissionUtils;
import com.alibaba.ariver.permission.extension.auth.ScopeEntity;
import com.alibaba.ariver.permission.extension.auth.TRVInnerAuthHelper;
import com.alibaba.ariver.permission.extension.auth.TRVOpenAuthHelper;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.DynamicPluginInfo;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.extensions.AuthUtils;
import com.alibaba.triver.kit.api.network.SendMtopRequestClient;
import com.alibaba.triver.support.ui.R;
import com.alibaba.triver.support.ui.auth.newsetting.model.DomianItemEntity;
import com.alibaba.triver.support.ui.auth.newsetting.model.ResourceItemEntity;
import com.alibaba.triver.support.ui.auth.newsetting.model.ScopeSettingEntity;
import com.alibaba.triver.support.ui.auth.settings.StatusUpdaterNew;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 直接请求授权状态 MTOP，参数包含所有 Scope，服务端一次性返回所有状态
 */
public class AuthStatusGetter {
    /**
     * Shared across calls and threads. Maps appKey_appId_scope to the device-side status found by
     * the most recent getAuthStatus. A present entry makes updateSubscribe switch that scope in
     * local storage instead of sending it to the server.
     */
    private static Map<String, Boolean> mLocalAuth = new ConcurrentHashMap<>();
    /**
     * Origin whose scope list comes from the app's own permission model. It is also sent as the
     * request origin, and it is the only origin for which updateSubscribe sends resource domain
     * changes.
     */
    public final static String TYPE_ORIGIN = "miniapp-vision";
    /**
     * Any origin other than TYPE_ORIGIN, this one included, takes its scope list from the remote
     * config request.
     */
    public final static String TYPE_CLIENT = "client-vision";
    /**
     * 获取权限授权状态
     *
     * @return 服务端返回的授权设置列表
     */
    public static List<ScopeSettingEntity> getAuthStatus(String appKey, String appId, String originType, App app) {
        List<ScopeSettingEntity> entities = new ArrayList<>();
        Set<String> mScopeKey = new HashSet();
        // For the mini app origin, scope names are the keys of the native API scope config. A
        // missing app, model, permission model or config leaves the set empty.
        if (TYPE_ORIGIN.equals(originType)) {
            if (app != null) {
                AppModel appModel = app.getData(AppModel.class);
                if (appModel != null && appModel.getPermissionModel() != null) {
                    JSONObject jsonObject = appModel.getPermissionModel().getNativeApiScopeConfig();
                    if (jsonObject != null) {
                        mScopeKey.addAll(jsonObject.keySet());
                    }
                }
            }
        } else {
            // Every other origin asks the server for the scope config.
            mScopeKey = getRemoteScopeConfigs(appKey, appId);
        }
        // An empty set from either branch triggers the remote config request, so the status check
        // always has a chance to run with server-known scopes.
        if (mScopeKey.size() == 0) {
            mScopeKey = getRemoteScopeConfigs(appKey, appId);
        }
        Map<String, Boolean> permissionMap = new HashMap<>();
        // Device-side status: a stored "1" (any case) becomes true and any other non-empty value
        // becomes false. A missing or empty value leaves the scope out of the map.
        for (String key : mScopeKey) {
            String openApiScope = getPermissionByScope(appKey, appId, key);
            if (!TextUtils.isEmpty(openApiScope)) {
                permissionMap.put(key, "1".equalsIgnoreCase(openApiScope));
            }
        }
        // Refreshes mLocalAuth for exactly these scopes. Entries whose local value is gone are
        // removed, so updateSubscribe stops treating that scope as device-controlled.
        for (String key : mScopeKey) {
            Boolean localStatus = permissionMap.get(key);
            if (localStatus != null) {
                mLocalAuth.put(localAuthKey(appKey, appId, key), localStatus);
            } else {
                mLocalAuth.remove(localAuthKey(appKey, appId, key));
            }
        }
        // Per-user statuses written by updateSubscribe as "true" or "false". Boolean.parseBoolean
        // turns any other non-empty text into false, and empty values are skipped.
        Map<String, Boolean> topPlatformScopes = new HashMap<>();
        for (String scope : mScopeKey) {
            // Reads from the appKey namespace. For appKey "k" and scope "s", the key is userId +
            // "_appid_k_key_sscope".
            String status = RVProxy.get(KVStorageProxy.class).getString(appKey, buildPermissionKey(appKey, scope + "scope"));
            if (!TextUtils.isEmpty(status)) {
                topPlatformScopes.put(scope, Boolean.parseBoolean(status));
            }
        }
        // A scope present in both maps takes the device value, because putAll overwrites the
        // per-user one.
        topPlatformScopes.putAll(permissionMap);
        // Scopes on the compat list that still have no status are reported as false. Scopes that
        // already have a value keep it.
        if (AuthUtils.getScopedFailureCompatList(app, appId) != null) {
            List<String> mscope = AuthUtils.getScopedFailureCompatList(app, appId);
            if (mscope != null) {
                for (int i = 0; i < mscope.size(); i++) {
                    if (!topPlatformScopes.containsKey(mscope.get(i))) {
                        topPlatformScopes.put(mscope.get(i), false);
                    }

                }
            }
        }
        return requestAuthServerCheck(appKey, appId, topPlatformScopes, originType, app);
    }

    /**
     * Fetches the scope config without login and returns the keys of the response's data object.
     * An unsuccessful or empty response, unparsable JSON, or a missing data object gives an empty
     * set.
     */
    public static Set<String> getRemoteScopeConfigs(String appKey, String appId) {
        SendMtopParams sendMtopParams = buildCommonParam(appKey, appId);
        sendMtopParams.api = "mtop.com.taobao.miniapp.scope.config.get";
        sendMtopParams.v = "1.0";
        sendMtopParams.needLogin = false;
        SendMtopResponse response = RVProxy.get(IMtopProxy.class).requestInnerSync(sendMtopParams);
        Set<String> scopeKey = new HashSet<>();
        if (response.success && response.data != null && response.data.length > 0) {
            String responseStr = new String(response.data, Charset.forName("UTF-8"));
            JSONObject respJson = JSONObject.parseObject(responseStr);
            if (respJson != null) {
                JSONObject dataJson = respJson.getJSONObject("data");
                if (dataJson != null) {
                    scopeKey.addAll(dataJson.keySet());
                }
            }
        }
        return scopeKey;
    }


    /**
     * Sends the merged statuses as topScopes, together with the origin and any saved platform
     * share scopes, and maps data.result to ScopeSettingEntity objects. A failed call, or a
     * missing data or result level, leaves the list empty.
     */
    private static List<ScopeSettingEntity> requestAuthServerCheck(String appKey, String appId, Map<String, Boolean> topScopes,
            String originType, App app) {
        SendMtopParams sendMtopParams = buildCommonParamWithInvoke(appKey, appId, app);
        AppPermissionUtils.addSiteParams(sendMtopParams, app, "");
        sendMtopParams.addData("withSubscriptions", "true");
        sendMtopParams.api = "mtop.taobao.openlink.miniapp.auth.scope.check.status";
        sendMtopParams.v = "1.0";
        sendMtopParams.needLogin = true;
        sendMtopParams.addData("topScopes", JSON.toJSONString(topScopes));
        sendMtopParams.addData("origin", originType);
        // Share scopes are read from the appId namespace under the key built from appId, and they
        // are added only when non-empty.
        String shareScope = RVProxy.get(KVStorageProxy.class).getString(appId, TRVInnerAuthHelper.buildAppIdShareScopeLocalKey(appId));
        if (!TextUtils.isEmpty(shareScope)) {
            sendMtopParams.addData("platformShareScopes", shareScope);
        }
        SendMtopResponse response = RVProxy.get(IMtopProxy.class).requestInnerSync(sendMtopParams);
        List<ScopeSettingEntity> scopeSettingEntities = new ArrayList<>();
        if (response.success && response.data != null) {
            String dataString = new String(response.data);
            JSONObject dataJson = JSONObject.parseObject(dataString);
            if (dataJson != null && !dataJson.isEmpty()) {
                JSONObject data = (JSONObject)dataJson.get("data");
                if (data != null) {
                    JSONArray result = (JSONArray)data.get("result");
                    if (result != null) {
                        scopeSettingEntities = JSONArray.parseArray(result.toJSONString(), ScopeSettingEntity.class);
                    }
                }
            }
        }
        return scopeSettingEntities;
    }

    /**
     * 更新授权状态(包括三方、平台)
     */
    public static void updateSubscribe(final String appKey, final String appId, final List<ScopeSettingEntity> scopeSettingEntities, final String originType, final App app, final StatusUpdaterNew.Callback callback) {
        // Runs on the NETWORK executor. Every Throwable, including parse errors and class casts in
        // the response handling, is logged and reported to the callback as a failure.
        RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.NETWORK).execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Stays true when there is nothing to send. Only the scope update call and the
                    // domain call can change it.
                    boolean success = true;
                    if (scopeSettingEntities != null && scopeSettingEntities.size() > 0) {
                        Map<String, Boolean> topMap = new HashMap<String, Boolean>();
                        List<DomianItemEntity> domainItemEntityList = new ArrayList<>();
                        // needUpdate triggers the scope update request and resourceChange triggers
                        // the domain request; the two are independent.
                        boolean needUpdate = false;
                        boolean resourceChange = false;
                        Iterator<ScopeSettingEntity> iterator = scopeSettingEntities.iterator();
                        while (iterator.hasNext()) {
                            ScopeSettingEntity scopeItem = (ScopeSettingEntity)iterator.next();
                            List<ScopeEntity> scopes;
                            String sceneCode;
                            List<DomianItemEntity> domainItems;
                            // A null type makes the string switch throw, which the catch below
                            // reports as failure. Types other than the three listed are left
                            // untouched in the list.
                            switch(scopeItem.type) {
                                case "top":
                                    //三方授权
                                    if (scopeItem.scopes != null && scopeItem.scopes.size() > 0) {
                                        scopes = scopeItem.scopes;
                                        for (int m = 0; m < scopes.size(); ++m) {
                                            ScopeEntity scope = (ScopeEntity)scopes.get(m);
                                            if (scope != null) {
                                                // Scopes that had a device-side status in the last
                                                // getAuthStatus are only written to local storage as
                                                // "1" or "0", and they never set needUpdate. All
                                                // other top scopes go into topMap and are sent if
                                                // any of them changed.
                                                Boolean isPermissionOpen = mLocalAuth.get(localAuthKey(appKey, appId, scope.scope));
                                                if (isPermissionOpen != null) {
                                                    changeDevicePermissionState(appKey, appId, scope.scope, scope.isStatus() ? "1" : "0");
                                                } else {
                                                    if (scope.isChanged) {
                                                        needUpdate = true;
                                                    }
                                                    // Recorded whether changed or not, so a successful
                                                    // update stores every server-side top status for the
                                                    // current user.
                                                    topMap.put(scope.scope, scope.status);
                                                }
                                            }
                                        }
                                    }
                                    break;
                                case "platform":
                                    //平台授权
                                    sceneCode = scopeItem.sceneCode;
                                    if (!TextUtils.isEmpty(sceneCode)) {
                                        TRVOpenAuthHelper.clearSceneCodeScope(sceneCode);
                                    }

                                    // One changed scope is enough to send the whole update, so the
                                    // scan stops at the first one.
                                    if (scopeItem.scopes != null && scopeItem.scopes.size() > 0) {
                                        scopes = scopeItem.scopes;
                                        for (ScopeEntity entity : scopes) {
                                            if (entity.isChanged) {
                                                needUpdate = true;
                                                break;
                                            }
                                        }
                                    }
                                    break;
                                case "resource":
                                    //资源授权
                                    if (scopeItem.domainItems != null) {
                                        if (scopeItem.domainItems.size() > 0) {
                                            domainItems = scopeItem.domainItems;
                                            // A changed domain ends the scan of all domains at
                                            // once. A changed resource only ends its inner loop,
                                            // and the scan goes on to the next domain.
                                            for (DomianItemEntity domainItem : domainItems) {
                                                if (domainItem.isChanged) {
                                                    resourceChange = true;
                                                    break;
                                                }
                                                List<ResourceItemEntity> resourceItemEntities = domainItem.resourceItems;
                                                if (resourceItemEntities != null && resourceItemEntities.size() > 0) {
                                                    for (ResourceItemEntity resourceItem : resourceItemEntities) {
                                                        if (resourceItem.isChanged) {
                                                            resourceChange = true;
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        // The domain items are copied out and the entity is
                                        // removed from the caller's list. This way the scope
                                        // update below serializes only top and platform entries,
                                        // and the caller sees the shortened list afterwards.
                                        // Entries with null domainItems stay in the list.
                                        domainItemEntityList.addAll(new ArrayList<DomianItemEntity>(scopeItem.domainItems));
                                        iterator.remove();
                                    }
                                    break;
                            }
                        }
                        //授权状态变化
                        if (needUpdate) {
                            // Sends the remaining entities as scopeParam. From here on, success
                            // reflects this call's result.
                            SendMtopParams sendMtopParams = buildCommonParamWithInvoke(appKey, appId, app);
                            AppPermissionUtils.addSiteParams(sendMtopParams, app, "");
                            sendMtopParams.api = "mtop.taobao.openlink.miniapp.auth.scope.update.status";
                            sendMtopParams.v = "1.0";
                            sendMtopParams.needLogin = true;
                            sendMtopParams.addData("scopeParam", JSON.toJSONString(scopeSettingEntities));
                            sendMtopParams.addData("origin", originType);
                            SendMtopResponse response = RVProxy.get(IMtopProxy.class).requestInnerSync(sendMtopParams);
                            success = response.success;
                            if (response.success && response.data != null) {
                                KVStorageProxy sp = RVProxy.get(KVStorageProxy.class);
                                // Stores each top status as "true" or "false" under the per-user
                                // key that getAuthStatus reads back.
                                if (topMap.size() > 0 && sp != null) {
                                    Iterator<String> keys = topMap.keySet().iterator();
                                    while (keys.hasNext()) {
                                        String key = keys.next();
                                        String topKey = buildPermissionKey(appKey, key + "scope");
                                        sp.putString(appKey, topKey, topMap.get(key).toString());
                                    }
                                }
                                String responseStr = new String(response.data, Charset.forName("UTF-8"));
                                if (!TextUtils.isEmpty(responseStr)) {
                                    JSONObject respJson = JSON.parseObject(responseStr);
                                    JSONObject dataJson = respJson.getJSONObject("data");
                                    //是否授权失效
                                    boolean isDismiss = false;
                                    //服务端 返回 token 无效
                                    if (!TextUtils.isEmpty(dataJson.getString("invalidToken")) && dataJson.getBoolean("invalidToken")) {
                                        isDismiss = dataJson.getBoolean("invalidToken");
                                        //清除本地token
                                        RVProxy.get(KVStorageProxy.class).remove(appKey, buildPermissionKey(appKey, appKey + "token"));
                                        TRVOpenAuthHelper.clearLocalUserAuth(app);
                                    }
                                    if (!isDismiss) {
                                        //服务端 返回 token 有效
                                        String accessToken = dataJson.getString("accessToken");
                                        String expirationTime = dataJson.getString("expirationTime");
                                        // A new token is stored only when both accessToken and
                                        // expirationTime are present. It is saved as one JSON
                                        // object in the namespace and key derived from
                                        // TRVOpenAuthHelper's auth app key, not from appKey.
                                        if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(expirationTime)) {
                                            JSONObject jsonObject = new JSONObject();
                                            jsonObject.put("accessToken", accessToken);
                                            jsonObject.put("expirationTime", expirationTime);
                                            KVStorageProxy storageProxy = RVProxy.get(KVStorageProxy.class);
                                            storageProxy.putString(TRVOpenAuthHelper.getAuthAppkey(app), TRVOpenAuthHelper.buildPermissionKey(app, TRVOpenAuthHelper.getAuthAppkey(app) + "token"), jsonObject.toJSONString());
                                        }
                                    }
                                    //平台授权
                                    JSONArray platformScopes = dataJson.getJSONArray("platformScopes");
                                    if (platformScopes != null && platformScopes.size() > 0) {
                                        for (int n = 0; n < platformScopes.size(); ++n) {
                                            JSONObject item = (JSONObject)platformScopes.get(n);
                                            String sceneCodex = item.getString("sceneCode");
                                            JSONObject dataKeyDiffs = item.getJSONObject("dataKeyDiffs");
                                            if (dataKeyDiffs != null) {
                                                Set<String> platformScopeSet = dataKeyDiffs.keySet();
                                                List<ScopeEntity> scopeEntities = new ArrayList();
                                                for (String scopex : platformScopeSet) {
                                                    ScopeEntity scopeEntity = new ScopeEntity();
                                                    scopeEntity.setScope(scopex);
                                                    scopeEntity.setStatus(dataKeyDiffs.get(scopex) != null && (Boolean)dataKeyDiffs.get(scopex));
                                                    scopeEntities.add(scopeEntity);
                                                }
                                                RVProxy.get(KVStorageProxy.class).putString("", TRVInnerAuthHelper.buildShareScopeLocalKey(sceneCodex), JSONObject.toJSONString(scopeEntities));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        //资源授权
                        if (resourceChange && domainItemEntityList.size() > 0 && TYPE_ORIGIN.equals(originType)) {
                            JSONArray jsonDomainItems = new JSONArray();
                            for (DomianItemEntity domainItem : (List<DomianItemEntity>) domainItemEntityList) {
                                JSONObject domainJson = new JSONObject();
                                domainJson.put("domainKey", domainItem.domainKey);
                                if (domainItem.isAuthed()) {
                                    domainJson.put("status", "accept");
                                } else {
                                    domainJson.put("status", "reject");
                                }
                                jsonDomainItems.add(domainJson);
                                if (domainItem.resourceItems != null && !domainItem.resourceItems.isEmpty()) {
                                    JSONArray resourceArrays = new JSONArray();
                                    for (ResourceItemEntity resourceItem : domainItem.resourceItems) {
                                        JSONObject resourceJson = new JSONObject();
                                        resourceJson.put("resourceKey", resourceItem.resourceKey);
                                        if (resourceItem.isAuthed()) {
                                            resourceJson.put("status", "accept");
                                        } else {
                                            resourceJson.put("status", "reject");
                                        }
                                        resourceArrays.add(resourceJson);
                                    }
                                    domainJson.put("resourceItems", resourceArrays);

                                }
                            }
                            // updateDomain is evaluated first, so it runs even when the scope
                            // update failed. A failure in either call makes the result false.
                            success = updateDomain(appKey, appId, app, jsonDomainItems) && success;
                        }
                    }
                    if (callback != null) {
                        // The retry message is passed on success too, so the callback has to rely
                        // on the flag.
                        callback.onResult(success, RVProxy.get(RVEnvironmentService.class).getApplicationContext().getResources()
                                .getString(R.string.triver_system_error_and_retry));
                    }
                } catch (Throwable e) {
                    // Any Throwable, such as a null type, a missing response field or a failed
                    // cast, is logged and reported as a failure with the same message.
                    RVLogger.w(Log.getStackTraceString(e));
                    if (callback != null) {
                        callback.onResult(false, RVProxy.get(RVEnvironmentService.class).getApplicationContext().getResources()
                                .getString(R.string.triver_system_error_and_retry));
                    }
                }
            }
        });
    }

    /**
     * 更新资源授权(Domain 状态变化)
     */
    public static boolean updateDomain(String appKey, String appId, App app, JSONArray jsonDomainItems) {
        // Null or empty input returns false without a request. updateSubscribe always passes one
        // object per collected domain, so it sends a non-empty array.
        if (jsonDomainItems != null && !jsonDomainItems.isEmpty()) {
            SendMtopParams params = buildCommonParamWithInvoke(appKey, appId, app);
            params.addData("domainItems", jsonDomainItems.toJSONString());
            params.api = "mtop.taobao.openlink.miniapp.resource.authChange";
            params.v = "1.0";
            params.needLogin = true;
            SendMtopResponse response = RVProxy.get(IMtopProxy.class).requestInnerSync(params);
            return response.success;
        }
        return false;
    }

    /**
     * 授权变更
     *
     * @param appKey
     * @param appId
     * @param scope
     * @param status 0/1
     */
    public static void changeDevicePermissionState(String appKey, String appId, String scope, String status) {
        // Writes to the same namespace and key that getPermissionByScope reads, so the next
        // getAuthStatus sees the new device value and keeps the scope in mLocalAuth.
        String localKey = buildLocalPermissionKey(appKey, appId, scope);
        RVProxy.get(KVStorageProxy.class).putString(appKey, localKey, status);
    }

    /**
     * Uses the main app's ids by default. The invoker app id becomes the template id when the app
     * has a template config with one, and the invoker app key comes from SendMtopRequestClient
     * whenever an AppModel exists.
     */
    private static SendMtopParams buildCommonParamWithInvoke(String appKey, String appId, App app) {
        String mInvokerAppId = appId;
        String mInvokerAppKey = appKey;
        if (app != null) {
            AppModel appModel = app.getData(AppModel.class);
            if (appModel != null) {
                DynamicPluginInfo dynamicPluginInfo = app.getData(DynamicPluginInfo.class);
                if (appModel.getAppInfoModel() != null && appModel.getAppInfoModel().getTemplateConfig() != null
                        && appModel.getAppInfoModel().getTemplateConfig().getTemplateId() != null) {
                    mInvokerAppId = appModel.getAppInfoModel().getTemplateConfig().getTemplateId();
                }
                mInvokerAppKey = SendMtopRequestClient.getInvokeAppKey(appId, appModel, dynamicPluginInfo);
            }
        }
        SendMtopParams sendMtopParams = new SendMtopParams(appId, null);
        sendMtopParams.addData("mainAppId", appId);
        sendMtopParams.addData("mainAppKey", appKey);
        sendMtopParams.addData("invokerAppId", mInvokerAppId);
        sendMtopParams.addData("invokerAppKey", mInvokerAppKey);
        // The appId header carries the main app id, even when the invoker is a template.
        Map<String, String> headers = new HashMap<>();
        headers.put("appId", appId);
        sendMtopParams.setHeaders(headers);
        return sendMtopParams;
    }

    /**
     * Same request fields as buildCommonParamWithInvoke, with the main app also acting as the
     * invoker. Used for the config request that needs no App.
     */
    private static SendMtopParams buildCommonParam(String appKey, String appId) {
        SendMtopParams sendMtopParams = new SendMtopParams(appId, null);
        sendMtopParams.addData("mainAppId", appId);
        sendMtopParams.addData("mainAppKey", appKey);
        sendMtopParams.addData("invokerAppId", appId);
        sendMtopParams.addData("invokerAppKey", appKey);
        Map<String, String> headers = new HashMap<>();
        headers.put("appId", appId);
        sendMtopParams.setHeaders(headers);
        return sendMtopParams;
    }

    /**
     * Returns whatever storage holds for the scope's device key; getAuthStatus treats an empty
     * result as no device status.
     */
    public static String getPermissionByScope(String appKey, String appId, String scope) {
        return getStringValue(appKey, buildLocalPermissionKey(appKey, appId, scope));
    }

    public static String buildPermissionKey(String appKey, String scope) {
        // Keys are scoped to the user id given by the account service. With user "u", appKey "k"
        // and scope "xscope", the result is "u_appid_k_key_xscope".
        String userId = RVProxy.get(RVAccountService.class).getUserId(null);
        return userId + "_appid_" + appKey + "_key_" + scope;
    }

    public static String buildLocalPermissionKey(String appKey, String appId, String scope) {
        int index = 0;
        // Drops everything up to and including the first dot. With no dot, indexOf gives -1 and
        // the whole scope is kept. With appKey "k", scope "a.b.c" gives "k_b.c" and scope "abc"
        // gives "k_abc".
        index = scope.indexOf(".");
        String key = scope.substring(index + 1, scope.length());
        // A non-empty appKey replaces appId as the prefix, so appId is used only when appKey is
        // empty.
        if (!TextUtils.isEmpty(appKey)) {
            appId = appKey;
        }
        return appId + "_" + key;
    }

    /**
     * Unlike buildLocalPermissionKey, this key keeps both ids and the full scope, so each app pair
     * and scope has its own entry in mLocalAuth.
     */
    private static String localAuthKey(String appKey, String appId, String scope) {
        return appKey + "_" + appId + "_" + scope;
    }

    private static String getStringValue(String appKey, String scope) {
        // The appKey parameter names the storage namespace, and the scope parameter is already the
        // full stored key.
        KVStorageProxy sp = RVProxy.get(KVStorageProxy.class);
        return sp.getString(appKey, scope);
    }
}
