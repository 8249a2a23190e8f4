/*
 * Saves the user's edits from an authorization settings list on a network executor thread, since
 * every remote call here is synchronous. updateSubscribe sorts changed entries by type. Device
 * entries are written locally through AuthenticationProxy. UserInfo entries become a grant list
 * and a revoke list, handled by requestModifyAuthSettings or, when nothing stays granted, by
 * invalidAccessToken. Subscribe entries, and parents with a changed child, become a JSON array
 * posted by updateDomain. The token and scope helpers share key-value storage under the app's auth
 * key, which holds the cached token JSON and a "true"/"false" flag per scope; failed UserInfo
 * requests flip the edited entries back, and the callback gets one combined flag.
 */
package com.alibaba.triver.support.ui.auth.settings;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.mtop.IMtopProxy;
import com.alibaba.ariver.app.api.mtop.SendMtopParams;
import com.alibaba.ariver.app.api.mtop.SendMtopResponse;
import com.alibaba.ariver.jsapi.mtop.MtopHeadUtils;
import com.alibaba.ariver.jsapi.security.TBAccessToken;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVAccountService;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.storage.KVStorageProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.permission.AppPermissionUtils;
import com.alibaba.ariver.permission.api.proxy.AuthenticationProxy;
import com.alibaba.ariver.permission.extension.auth.TRVOpenAuthHelper;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.extensions.AuthUtils;
import com.alibaba.triver.kit.api.network.SendMtopRequestClient;
import com.alibaba.triver.kit.api.utils.TRiverUtils;
import com.alibaba.triver.support.ui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Pushes changed authorization states to local storage and to the remote services.
 */
public class StatusUpdaterNew {

    /**
     * Synchronize data to remote server
     * @param app the mini app
     * @param authToModifyList the authorization entries shown to the user
     * @param callback receives the overall result
     */
    void updateSubscribe(final App app, final List<AuthStatusEntity> authToModifyList, final Callback callback) {
        // The body and the callback both run on the network executor thread, so callers receive
        // onResult on that thread rather than on the thread that called updateSubscribe.
        RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.NETWORK).execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null list skips all work, and in that case the callback is not called.
                    if (authToModifyList != null) {
                        List<AuthStatusEntity> scopesPayload = new ArrayList<>();
                        List<AuthStatusEntity> userInfoPayload = new ArrayList<>();
                        List<String> authScopesToReq = new ArrayList<>();
                        List<String> revokedScopesToReq = new ArrayList<>();
                        List<AuthStatusEntity> domainsPayload = new ArrayList<>();
                        boolean needReqScope = false;
                        boolean needSyncDomain = false;
                        for (AuthStatusEntity entity : authToModifyList) {
                            // Device and UserInfo entries clear their changed flag as soon as they
                            // are collected, before any write or request; Subscribe entries keep
                            // theirs until updateDomain succeeds.
                            if (entity.isChanged()) {
                                if (entity.getType() == AuthStatusEntity.AuthType.Device) {
                                    scopesPayload.add(entity);
                                    entity.setChanged(false);
                                } else if (entity.getType() == AuthStatusEntity.AuthType.UserInfo) {
                                    userInfoPayload.add(entity);
                                    needReqScope = true;
                                    entity.setChanged(false);
                                } else if (entity.getType() == AuthStatusEntity.AuthType.Subscribe) {
                                    domainsPayload.add(entity);
                                    needSyncDomain = true;
                                }
                            } else {
                                // An unchanged parent is still reported when any one of its sub
                                // entries changed. The loop stops at the first changed child
                                // because one is enough, and the parent is later sent with all its
                                // children.
                                if (entity.getSubAuthStatusList() != null && !entity.getSubAuthStatusList().isEmpty()) {
                                    boolean needReportDomain = false;
                                    for (AuthStatusEntity subEntity : entity.getSubAuthStatusList()) {
                                        if (subEntity.isChanged()) {
                                            needReportDomain = true;
                                            break;
                                        }
                                    }
                                    if (needReportDomain) {
                                        domainsPayload.add(entity);
                                        needSyncDomain = true;
                                    }
                                }
                            }
                        }
                        // populate scope状态
                        if (!scopesPayload.isEmpty()) {
                            // Device scopes go only to the local permission store, keyed by the
                            // current user id and the app id; no remote request is made for them.
                            AuthenticationProxy authProxy = RVProxy.get(AuthenticationProxy.class);
                            String userId = RVProxy.get(RVAccountService.class).getUserId(app);
                            for (AuthStatusEntity entity : scopesPayload) {
                                authProxy.setPermissionState(
                                        userId,
                                        app.getAppId(), app, entity.getKey(), null, entity.isAuthed());
                            }
                        }
                        // Starts true and is only ever set to false, so any failed step among
                        // scopes and domains makes the whole result false.
                        boolean scopeSettingsResult = true;

                        if (needReqScope) {
                            // This pass reads every UserInfo entry, changed or not, so the request
                            // carries the full desired state. Example: A on and unchanged, B
                            // switched off gives authScopesToReq [A] and revokedScopesToReq [B].
                            for (AuthStatusEntity entity : authToModifyList) {
                                if (entity.getType() == AuthStatusEntity.AuthType.UserInfo) {
                                    if (entity.isAuthed()) {
                                        authScopesToReq.add(entity.getKey());
                                    } else {
                                        revokedScopesToReq.add(entity.getKey());
                                    }
                                }
                            }
                        }

                        // While at least one UserInfo scope stays granted, the diff goes through
                        // requestModifyAuthSettings; only when every one is off is the whole
                        // access token invalidated instead.
                        if (!authScopesToReq.isEmpty()) {
                            boolean result = requestModifyAuthSettings(app, authScopesToReq, revokedScopesToReq);
                            if (!result) {
                                scopeSettingsResult = false;
                                //数据回滚
                                for (AuthStatusEntity entity : userInfoPayload) {
                                    if (revokedScopesToReq.contains(entity.getKey())) {
                                        entity.setAuthed(true);
                                    } else if (authScopesToReq.contains(entity.getKey())) {
                                        entity.setAuthed(false);
                                    }
                                }
                            }
                        } else if (!revokedScopesToReq.isEmpty()) {
                            //提交解绑
                            boolean result = invalidAccessToken(app);
                            if (!result) {
                                //回滚数据
                                scopeSettingsResult = false;
                                // In this branch authScopesToReq is empty, so only revoked entries
                                // need reverting.
                                for (AuthStatusEntity entity : userInfoPayload) {
                                    if (revokedScopesToReq.contains(entity.getKey())) {
                                        entity.setAuthed(true);
                                    }
                                }
                            } else {
                                //清楚失效scope
                                for (AuthStatusEntity entity : authToModifyList) {
                                    // Once the token is gone, each revoked scope gets a "false"
                                    // flag under the scope key plus "scope", the same key form
                                    // requestModifyAuthSettings writes. If the storage proxy is
                                    // null, nothing is written.
                                    if (revokedScopesToReq.contains(entity.getKey())) {
                                        KVStorageProxy kvStorageProxy = RVProxy.get(KVStorageProxy.class);
                                        if (kvStorageProxy != null) {
                                            kvStorageProxy.putString(
                                                    TRVOpenAuthHelper.getAuthAppkey(app),
                                                    TRVOpenAuthHelper.buildPermissionKey(app, entity.getKey() + "scope"), "false");
                                        }
                                    }
                                }
                            }
                        }

                        // Each item has the form {"domainKey":key,"status":"accept"|"reject"}.
                        // When the entry has children it also gets "resourceItems", which lists
                        // every child as {"resourceKey":key,"status":...}, not only the changed
                        // ones.
                        JSONArray authDomains = new JSONArray();
                        if (needSyncDomain) {
                            for (AuthStatusEntity entity : domainsPayload) {
                                JSONObject authDomain = new JSONObject();
                                authDomain.put("domainKey", entity.getKey());
                                if (entity.isAuthed()) {
                                    authDomain.put("status", "accept");
                                } else {
                                    authDomain.put("status", "reject");
                                }
                                authDomains.add(authDomain);
                                // Changed flags are cleared only after the domain request
                                // succeeds, so a failed update is sent again on a later save.
                                if (entity.getSubAuthStatusList() != null && !entity.getSubAuthStatusList().isEmpty()) {
                                    JSONArray subAuthDomains = new JSONArray();
                                    for (AuthStatusEntity subEntity : entity.getSubAuthStatusList()) {
                                        JSONObject subdomainJSON = new JSONObject();
                                        subdomainJSON.put("resourceKey", subEntity.getKey());
                                        if (subEntity.isAuthed()) {
                                            subdomainJSON.put("status", "accept");
                                        } else {
                                            subdomainJSON.put("status", "reject");
                                        }
                                        subAuthDomains.add(subdomainJSON);
                                    }
                                    authDomain.put("resourceItems", subAuthDomains);
                                }
                            }
                        }

                        // An empty array makes no request and leaves the result unchanged. On
                        // success, both the parents and their children have their changed flag
                        // reset.
                        if (!authDomains.isEmpty()) {
                            if (!updateDomain(app, authDomains)) {
                                scopeSettingsResult = false;
                            } else {
                                for (AuthStatusEntity entity : domainsPayload) {
                                    entity.setChanged(false);
                                    if (entity.getSubAuthStatusList() != null) {
                                        for (AuthStatusEntity subEntity : entity.getSubAuthStatusList()) {
                                            subEntity.setChanged(false);
                                        }
                                    }
                                }
                            }
                        }

                        // The same retry message is passed whatever the result, so the boolean,
                        // not the message, tells success from failure.
                        callback.onResult(scopeSettingsResult, RVProxy.get(RVEnvironmentService.class).getApplicationContext().getResources()
                                .getString(R.string.triver_system_error_and_retry));

                    }
                } catch (Throwable t) {
                    // Any exception ends the update here after logging, and the callback
                    // receives a failed result.
                    RVLogger.w(Log.getStackTraceString(t));
                    callback.onResult(false, RVProxy.get(RVEnvironmentService.class).getApplicationContext().getResources()
                            .getString(R.string.triver_system_error_and_retry));
                }
            }
        });
    }

    /**
     * Posts the domain array as one JSON string under "domainItems" to the resource authChange API
     * with login required, and returns the response's success flag. Empty or null items, a null
     * app, or an app without an AppModel return false without sending a request.
     */
    public boolean updateDomain(App app, JSONArray domainItems) {
        if (domainItems == null || domainItems.isEmpty()) {
            return false;
        }
        if (app == null || app.getData(AppModel.class) == null) {
            return false;
        }
        SendMtopRequestClient.CommonParam param = new SendMtopRequestClient.CommonParam();
        String key = "domainItems";
        param.addData(key, domainItems.toJSONString());
        param.api = "mtop.taobao.openlink.miniapp.resource.authChange";
        param.v = "1.0";
        param.needLogin = true;
        SendMtopRequestClient requestClient = new SendMtopRequestClient();
        SendMtopRequestClient.CommonResponse response = requestClient.executeSync(app, null, param);
        return response.success;
    }

    /**
     * 解绑Token
     * @param app the mini app
     * @return true if no token is cached or the token was invalidated
     */
    public boolean invalidAccessToken(App app) {
        // The cached token is stored at the permission key built from the app model's auth app key
        // plus "token", as JSON that TBAccessToken parses.
        AppModel appModel = app.getData(AppModel.class);
        if (appModel == null) {
            return false;
        }
        KVStorageProxy kvStorageProxy = RVProxy.get(KVStorageProxy.class);
        String tokenStr = kvStorageProxy.getString(TRVOpenAuthHelper.getAuthAppkey(app), TRVOpenAuthHelper.buildPermissionKey(app, TRVOpenAuthHelper.getAuthAppkey(appModel) + "token"));
        TBAccessToken accessToken = null;
        if (!TextUtils.isEmpty(tokenStr)) {
            accessToken = new TBAccessToken(tokenStr);
        }
        String token = accessToken != null ? accessToken.accessToken : "";
        // No cached token, or one with an empty accessToken field, leaves nothing to revoke
        // remotely, so it counts as success.
        if (TextUtils.isEmpty(token)) {
            return true;
        }
        // The request carries the token, the app key from the app info model, the site parameters
        // and an app-id header, and is sent synchronously through IMtopProxy.
        SendMtopParams params = new SendMtopParams(app.getAppId(), app.getStartParams());
        String key = "accessToken";
        params.addData(key, token);
        key = "appKey";
        String value = appModel.getAppInfoModel().getAppKey();
        params.addData(key, value);
        value = "mtop.taobao.openlink.auth.accesstoken.invalid";
        params.api = value;
        AppPermissionUtils.addSiteParams(params, app, "");
        params.needLogin = true;
        params.v = "1.0";
        Map<String, String> headers = new HashMap<>();
        headers.put(MtopHeadUtils.KEY_APP_ID, app.getAppId());
        params.setHeaders(headers);
        IMtopProxy mtopProxy = RVProxy.get(IMtopProxy.class);
        SendMtopResponse response = mtopProxy.requestInnerSync(params);
        // Removing the cached token on success means the next requestModifyAuthSettings call finds
        // no token and takes its fetch branch. On failure the token is kept.
        if (response != null && response.success) {
            kvStorageProxy.remove(
                    TRVOpenAuthHelper.getAuthAppkey(app),
                    TRVOpenAuthHelper.buildPermissionKey(app, TRVOpenAuthHelper.getAuthAppkey(appModel) + "token"));
        }
        boolean result = false;
        if (response != null && response.success) {
            result = true;
        }
        return result;
    }

    /**
     * Receives the outcome of updateSubscribe.
     */
    public interface Callback {
        void onResult(boolean success, String message);
    }

    /**
     * 设置用户信息授权开关
     * @param app the mini app
     * @param authScopesToReq 需要授权的列表
     * @param revokedScopesToReq 需要取消的列表
     * @return whether the request succeeded
     */
    private boolean requestModifyAuthSettings(final App app, List<String> authScopesToReq, final List<String> revokedScopesToReq) {
        // A missing AppModel returns false before any storage read or request.
        AppModel appModel = app.getData(AppModel.class);
        if (appModel == null) {
            return false;
        }
        KVStorageProxy kvStorageProxy = RVProxy.get(KVStorageProxy.class);
        String tokenCache = kvStorageProxy.getString(TRVOpenAuthHelper.getAuthAppkey(app), TRVOpenAuthHelper.buildPermissionKey(app, TRVOpenAuthHelper.getAuthAppkey(appModel) + "token"));
        TBAccessToken curTokenWrapper = null;
        if (!TextUtils.isEmpty(tokenCache)) {
            curTokenWrapper = new TBAccessToken(tokenCache);
        }
        // With no cached token, or one that TBAccessToken reports as failed, a new token is
        // requested for the granted scopes. Otherwise the cached token is used to send a diff
        // covering both lists.
        if (curTokenWrapper == null || curTokenWrapper.isFailure()) {
            //先获取token
            SendMtopRequestClient.CommonParam param = new SendMtopRequestClient.CommonParam();
            param.appModel = appModel;
            // Only the granted scopes are sent here; revokedScopesToReq is used just for the local
            // flags written after success.
            JSONArray authScopesArray = new JSONArray();
            authScopesArray.addAll(authScopesToReq);
            param.addData("authScopes", authScopesArray.toJSONString());
            param.api = "mtop.taobao.openlink.miniapp.auth.token.get";
            AuthUtils.addSiteParams(param, app, "");
            param.needLogin = true;
            param.v = "1.0";
            // sceneId comes from the widget scene start parameters. mainAppId is read from
            // authAppId in the extend infos' authInfo object and is added only when a sceneId is
            // present.
            if (app != null && app.getStartParams() != null) {
                String sceneId = TRiverUtils.getWidgetSceneParams(app.getStartParams(), "sceneId");
                if (!TextUtils.isEmpty(sceneId)) {
                    param.addData("sceneId", sceneId);
                }
                if (!TextUtils.isEmpty(sceneId) && appModel.getExtendInfos() != null) {
                    JSONObject authInfo = appModel.getExtendInfos().getJSONObject("authInfo");
                    if (authInfo != null) {
                        String mainAppId = authInfo.getString("authAppId");
                        if (!TextUtils.isEmpty(mainAppId)) {
                            param.addData("mainAppId", mainAppId);
                        }
                    }
                }
            }
            SendMtopRequestClient requestClient = new SendMtopRequestClient();
            SendMtopRequestClient.CommonResponse response = requestClient.executeSync(app, null, param);
            // Success needs a non-empty JSON body. The whole body is cached as the token, then
            // each granted scope is flagged "true" and each revoked one "false". If the storage
            // proxy is null, nothing is cached but the result is still true.
            if (response.success && response.data != null) {
                JSONObject data  = JSONObject.parseObject(response.data);
                if (data != null && !data.isEmpty()) {
                    KVStorageProxy storageProxy = RVProxy.get(KVStorageProxy.class);
                    if (storageProxy != null) {
                        storageProxy.putString(TRVOpenAuthHelper.getAuthAppkey(app),
                                TRVOpenAuthHelper.buildPermissionKey(app, TRVOpenAuthHelper.getAuthAppkey(appModel) + "token"),
                                data.toJSONString());
                        for (String authScope : authScopesToReq) {
                            storageProxy.putString(TRVOpenAuthHelper.getAuthAppkey(app),
                                    TRVOpenAuthHelper.buildPermissionKey(app, authScope + "scope"), "true");
                        }
                        for (String authScope : revokedScopesToReq) {
                            storageProxy.putString(TRVOpenAuthHelper.getAuthAppkey(app),
                                    TRVOpenAuthHelper.buildPermissionKey(app, authScope + "scope"), "false");
                        }
                    }
                    return true;
                }
            }
            return false;
        } else {
            SendMtopRequestClient.CommonParam param = new SendMtopRequestClient.CommonParam();
            // Builds a map of scope to boolean; with grants [A] and revokes [B] it serializes as
            // {"A":true,"B":false}. A key found in both lists ends up false, because the revokes
            // are put last.
            JSONObject scopeAuthDiffs = new JSONObject();
            for (String authScope : authScopesToReq) {
                scopeAuthDiffs.put(authScope, true);
            }
            for (String authScope : revokedScopesToReq) {
                scopeAuthDiffs.put(authScope, false);
            }
            param.addData("scopeAuthDiffs", scopeAuthDiffs.toJSONString());
            param.addData("accessToken", curTokenWrapper.accessToken);
            AuthUtils.addSiteParams(param, app, "");
            param.api = "mtop.taobao.miniapp.auth.change";
            param.needLogin = true;
            param.v = "1.0";
            param.appModel = appModel;
            if (app != null && app.getStartParams() != null) {
                String sceneId = TRiverUtils.getWidgetSceneParams(app.getStartParams(), "sceneId");
                if (!TextUtils.isEmpty(sceneId)) {
                    param.addData("sceneId", sceneId);
                }
                if (!TextUtils.isEmpty(sceneId) && appModel.getExtendInfos() != null) {
                    JSONObject authInfo = appModel.getExtendInfos().getJSONObject("authInfo");
                    if (authInfo != null) {
                        String mainAppId = authInfo.getString("authAppId");
                        if (!TextUtils.isEmpty(mainAppId)) {
                            param.addData("mainAppId", mainAppId);
                        }
                    }
                }
            }
            SendMtopRequestClient requestClient = new SendMtopRequestClient();
            SendMtopRequestClient.CommonResponse response = requestClient.executeSync(app, null, param);
            // Local scope flags are written only after the server accepts the diff, so a rejected
            // diff leaves the stored flags as they were.
            if (response.success) {
                for (String authScope : authScopesToReq) {
                    kvStorageProxy.putString(TRVOpenAuthHelper.getAuthAppkey(app),
                            TRVOpenAuthHelper.buildPermissionKey(app, authScope + "scope"), "true");
                }
                for (String authScope : revokedScopesToReq) {
                    kvStorageProxy.putString(TRVOpenAuthHelper.getAuthAppkey(app),
                            TRVOpenAuthHelper.buildPermissionKey(app, authScope + "scope"), "false");
                }
            } else {
                // Any of three expiry signals drops the cached token, so the next call fetches a
                // new one: this error code, a "ret" field equal to the one-element JSON array text
                // below, or this errorMsg.
                if (TextUtils.equals(response.errorCode, "FAIL_SYS_TOPAUTH_ACCESSTOKENEXPIRED_ERROR")) {
                    kvStorageProxy.remove(TRVOpenAuthHelper.getAuthAppkey(app),
                            TRVOpenAuthHelper.buildPermissionKey(app,
                                    TRVOpenAuthHelper.getAuthAppkey(appModel) + "token"));
                }
                if (response.data != null){
                    JSONObject object = JSONObject.parseObject(response.data);
                    // The comparison is on exact text, so a ret array with different or extra
                    // entries does not match.
                    String tokenExpireErrorCode = "[\"FAIL_SYS_AUTH_CHECK_FAILED::TOPAUTH_ACCESSTOKEN_EXPIRED\"]";
                    if (TextUtils.equals(tokenExpireErrorCode, object.getString("ret")) || (TextUtils.equals(response.errorMsg, "TOPAUTH_ACCESSTOKEN_EXPIRED"))){
                        kvStorageProxy.remove(TRVOpenAuthHelper.getAuthAppkey(app),
                                TRVOpenAuthHelper.buildPermissionKey(app,
                                        TRVOpenAuthHelper.getAuthAppkey(appModel) + "token"));
                    }
                }
            }
            // The result is the server's success flag; on failure updateSubscribe reverts the
            // edited UserInfo entries.
            return response.success;
        }

    }
}
