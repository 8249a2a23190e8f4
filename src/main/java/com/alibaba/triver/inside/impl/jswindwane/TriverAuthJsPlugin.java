/*
 * A WindVane JS bridge plugin that lets web pages read, update and revoke mini-app authorization
 * scopes. `execute` checks the callback, the web view and the action, parses `params` as JSON
 * (falling back to an empty object), maps the action name to an integer type and dispatches on it.
 * Scope status is read and updated through `AuthStatusGetter`, and associated apps are listed
 * through `AppAuthUtils`. `deauthorizeAll` sends a batch-cancel mtop request and clears locally
 * stored scope data, before the request or after it succeeds depending on the `type` field.
 * Results and errors go back through the `WVCallBackContext`, sometimes from background threads.
 */
package com.alibaba.triver.inside.impl.jswindwane;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.mtop.IMtopProxy;
import com.alibaba.ariver.app.api.mtop.SendMtopParams;
import com.alibaba.ariver.app.api.mtop.SendMtopResponse;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVAccountService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.storage.KVStorageProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.permission.extension.auth.TRVInnerAuthHelper;
import com.alibaba.ariver.permission.extension.auth.TRVOpenAuthHelper;
import com.alibaba.ariver.permission.util.AppAuthUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.support.ui.auth.newsetting.AuthStatusGetter;
import com.alibaba.triver.support.ui.auth.newsetting.model.ScopeSettingEntity;
import com.alibaba.triver.support.ui.auth.settings.StatusUpdaterNew;

import java.util.List;
import java.util.Set;

public class TriverAuthJsPlugin extends WVApiPlugin {

    private static final String TAG = "TriverAuthJsPlugin";
    /**
     * Value of the params `type` field that makes a successful batch cancel also clear the stored
     * app record, permission keys and failure list.
     */
    private static final String TYPE_TOP = "top";
    /**
     * Value of `type` that clears scene-code scopes before the cancel request is sent, whatever
     * its outcome.
     */
    private static final String TYPE_PLATFORM = "platform";

    @Override
    public boolean execute(final String action, String params, final WVCallBackContext wvCallBackContext) {
        // With no callback there is nowhere to report the error, so it is only logged.
        if (wvCallBackContext == null) {
            RVLogger.e(TAG, "execute: wvCallBackContext is null");
            return false;
        }
        if (TextUtils.isEmpty(action)) {
            wvCallBackContext.error("invalid action");
            RVLogger.e(TAG, "execute: action is null");
            return false;
        }

        if (wvCallBackContext.getWebview() == null) {
            wvCallBackContext.error("system error");
            RVLogger.e(TAG, "execute: wvCallBackContext.getWebview() is null");
            return false;
        }
        JSONObject paramJsonObject;
        // Malformed JSON becomes an empty object, so the `getString` calls below return null
        // instead of throwing.
        try {
            paramJsonObject = JSONObject.parseObject(params);
        } catch (Throwable t) {
            paramJsonObject = new JSONObject();
        }
        // parseObject returns null for empty input
        if (paramJsonObject == null) {
            paramJsonObject = new JSONObject();
        }
        final String appKey = paramJsonObject.getString("appKey");
        final String appId = paramJsonObject.getString("appId");
        // Stays -1 for unknown action names, which fall through to the default branch and return
        // false.
        int actionType = -1;
        switch (action) {
            case "updateAuthStatus":
                actionType = 1;
                break;
            case "getAuthAll":
                actionType = 0;
                break;
            case "getAuthorizeAssociatedApps":
                actionType = 2;
                break;
            case "deauthorizeAll":
                actionType = 3;
                break;
            default:
                break;
        }
        switch (actionType) {
            case 0: {
                // `getAuthAll` needs both keys. For example, appKey "k" with an empty appId is
                // answered with `sendError` and no lookup.
                if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appId)) {
                    sendError(wvCallBackContext);
                    return true;
                }
                // The status lookup runs on the NETWORK executor, so the success callback is
                // invoked from that thread rather than the caller's.
                RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.NETWORK)
                    .execute(new Runnable() {
                        @Override
                        public void run() {
                            // The status result is serialized and re-parsed into a `JSONArray`,
                            // then returned as a JSON string under "data".
                            String ret = JSON.toJSONString(AuthStatusGetter.getAuthStatus(appKey, appId, "client-vision", null));
                            JSONArray jsonArray = JSONArray.parseArray(ret);
                            WVResult wvResult = new WVResult();
                            wvResult.setSuccess();
                            wvResult.addData("data", jsonArray.toJSONString());
                            wvCallBackContext.success(wvResult);
                        }
                    });
                return true;
            }
            case 1: {
                // `scopes` must be a JSON array string of `ScopeSettingEntity` objects. An empty
                // value ends in an error with no message.
                String appScopes = paramJsonObject.getString("scopes");
                if (TextUtils.isEmpty(appScopes)) {
                    wvCallBackContext.error();
                    return true;
                }
                List<ScopeSettingEntity> scopeSettingEntityList = JSONArray.parseArray(appScopes, ScopeSettingEntity.class);
                // Unlike `getAuthAll`, appKey and appId are not checked here. The callback turns a
                // false result into an error carrying `s` as "message".
                AuthStatusGetter.updateSubscribe(appKey, appId, scopeSettingEntityList,
                    "miniapp-vision", null,
                    new StatusUpdaterNew.Callback() {
                        @Override
                        public void onResult(boolean b, String s) {
                            WVResult result = new WVResult();
                            if (!b) {
                                result.addData("message", s);
                                wvCallBackContext.error(result);
                                return;
                            }
                            result.setSuccess();
                            result.addData("data", "success");
                            wvCallBackContext.success(result);
                        }
                    });
                return true;
            }
            case 2: {
                // Runs synchronously on the calling thread. The whole result, including the
                // "HY_SUCCESS" code and the `appInfos` array, is sent as one JSON string.
                JSONArray authAll = AppAuthUtils.getAllAuthApp();
                WVResult result = new WVResult("HY_SUCCESS");
                result.addData("appInfos", authAll);
                wvCallBackContext.success(result.toJsonString());
                return true;
            }
            case 3: {
                // The entire params object, not just a scopes field, is passed on as the scope
                // entry to cancel.
                deauthorizeAll(appId, appKey, paramJsonObject, wvCallBackContext);
                return true;
            }
            default: {
                break;
            }
        }
        return false;
    }

    /**
     * Builds a batch-cancel request whose only scope entry is the given params object, sends it
     * asynchronously, and reports the raw response data or the error message.
     */
    private void deauthorizeAll(final String appId, final String appKey, JSONObject scopesJO, final WVCallBackContext wvCallBackContext) {
        SendMtopParams mtopParams = new SendMtopParams(appId, null);
        mtopParams.api = "mtop.taobao.openlink.miniapp.auth.batch.cancel";
        mtopParams.needLogin = false;
        mtopParams.v = "1.0";
        JSONArray jsonArray = new JSONArray();
        // The whole params object, including appId, appKey and type, becomes the single element of
        // `scopesAuth`.
        jsonArray.add(scopesJO);
        mtopParams.addData("scopesAuth", jsonArray.toJSONString());
        final String type = scopesJO.getString("type");
        // Platform scene-code scopes are cleared before the request, so they stay cleared even if
        // the request fails.
        if (TYPE_PLATFORM.equals(type)) {
            clearSceneCodeScope(appId);
        }
        RVProxy.get(IMtopProxy.class).requestInnerAsync(mtopParams, new IMtopProxy.Callback() {
            @Override
            public void onResult(SendMtopResponse response) {
                if (response == null || !response.success) {
                    WVResult result = new WVResult();
                    // A null response yields an error whose message is null.
                    result.addData("message", response != null ? response.errorMsg : null);
                    wvCallBackContext.error(result);
                } else {
                    // The response bytes are decoded with the platform default charset and
                    // returned unparsed under "data".
                    String res = new String(response.data);
                    if (TYPE_TOP.equals(type)) {
                        // For the top type, the app record is cleared on the callback thread.
                        // Storage cleanup runs on the NETWORK executor, and the scene-code scope
                        // is cleared right after that work is scheduled.
                        AppAuthUtils.clearAuthApp(appId);
                        RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.NETWORK)
                            .execute(new Runnable() {
                                @Override
                                public void run() {
                                    clearTopScope(appKey, appId);
                                    clearSceneCodeAppId(appId);
                                    clearFailureScopeList(appId);
                                }
                            });
                        TRVInnerAuthHelper.clearSceneCodeScopeWithAppId(appId);
                    }
                    WVResult result = new WVResult();
                    result.addData("data", res);
                    wvCallBackContext.success(result);
                }
            }
        });
    }

    public void sendError(WVCallBackContext callback) {
        WVResult wvResult = new WVResult();
        wvResult.addData("message", "empty appKey or empty appId");
        callback.error(wvResult);
    }

    /**
     * Removes the token key and, for each remotely configured scope, both the local permission key
     * and the scope key. All of these sit under the `appKey` storage namespace, and keys that
     * build to empty strings are skipped.
     */
    public void clearTopScope(String appKey, String appId) {
        KVStorageProxy kvStorageProxy = RVProxy.get(KVStorageProxy.class);
        if (kvStorageProxy != null) {
            if(!TextUtils.isEmpty(AuthStatusGetter.buildPermissionKey(appKey, appKey + "token"))) {
                RVProxy.get(KVStorageProxy.class).remove(appKey, AuthStatusGetter.buildPermissionKey(appKey,
                    appKey + "token"));
            }
            Set<String> reqScopeSet = AuthStatusGetter.getRemoteScopeConfigs(appKey, appId);
            if (reqScopeSet.size() > 0) {
                for (String scope : reqScopeSet) {
                    if (!TextUtils.isEmpty(AuthStatusGetter.buildLocalPermissionKey(appKey, appId, scope))) {
                        RVProxy.get(KVStorageProxy.class).remove(appKey, AuthStatusGetter.buildLocalPermissionKey(appKey, appId, scope));
                    }
                    if (!TextUtils.isEmpty(AuthStatusGetter.buildPermissionKey(appKey, scope + "scope"))) {
                        RVProxy.get(KVStorageProxy.class).remove(appKey, AuthStatusGetter.buildPermissionKey(appKey,
                            scope + "scope"));
                    }
                }
            }
        }
    }

    public void clearSceneCodeScope(String appId) {
        TRVOpenAuthHelper.clearSceneCodeScope(appId);
    }

    public void clearSceneCodeAppId(String appId) {
        TRVInnerAuthHelper.clearSceneCodeScopeWithAppId(appId);
    }

    public void clearFailureScopeList(String appId) {
        // The key joins a fixed prefix, the appId and the current user id. For example, appId
        // "123" and user "u1" give "key_auth_failure123u1", stored under the appId namespace.
        String authFailureKey = "key_auth_failure" + appId + RVProxy.get(RVAccountService.class).getUserId(null);
        RVProxy.get(KVStorageProxy.class).remove(appId, authFailureKey);
    }
}
