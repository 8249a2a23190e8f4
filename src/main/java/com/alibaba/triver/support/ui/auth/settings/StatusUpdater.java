/*
 * Changes a mini app's scope authorizations and keeps a local key-value cache of the access token
 * and of each scope's granted state in step with the server. update sends local-API scopes
 * straight to the authentication proxy and passes the remaining granted and revoked scopes to
 * requestModifyAuthSettings. That method uses the stored token to post the changes, or asks for a
 * new token when none is usable. All cache keys come from StatusGetter.buildPermissionKey under
 * the app id: the app key plus "token" for the token, and the scope name plus "scope" for each
 * scope flag.
 */
package com.alibaba.triver.support.ui.auth.settings;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.jsapi.security.TBAccessToken;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVAccountService;
import com.alibaba.ariver.kernel.common.storage.KVStorageProxy;
import com.alibaba.ariver.kernel.common.utils.LangResourceUtil;
import com.alibaba.ariver.permission.api.proxy.AuthenticationProxy;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.model.RequestParams;
import com.alibaba.triver.kit.api.model.ResponseDO;
import com.alibaba.triver.kit.api.proxy.INetworkProxy;
import com.alibaba.triver.support.ui.R;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Works against a single App, whose id, start params and AppModel feed every request and cache
 * key.
 */
@Deprecated
public class StatusUpdater {

    /**
     * Set once by the constructor; each method reads it without a null check, except getAppKey and
     * getTemplateId, which take their own argument.
     */
    App tinyApp;

    public StatusUpdater(App tinyApp) {
        this.tinyApp = tinyApp;
    }

    /**
     * Entries flagged isLocalApi are written directly and never reach the network. For example,
     * remote entries camera=true and location=false give authList [camera] and unauthList
     * [location].
     */
    public void update(List<StatusItemEntity> dataList, Callback callback) {
        if (dataList == null) {
            return;
        }
        List<String> authList = new ArrayList<>();
        List<String> unauthList = new ArrayList<>();
        AuthenticationProxy authenticationProxy = RVProxy.get(AuthenticationProxy.class);
        String userId = RVProxy.get(RVAccountService.class).getUserId(null);
        for (StatusItemEntity entity : dataList) {
            if (entity.isLocalApi) {
                // The local permission state is written only when the proxy exists and a user id
                // is known; otherwise such entries are dropped without notice.
                if (authenticationProxy != null && !TextUtils.isEmpty(userId)) {
                    authenticationProxy.setPermissionState(userId, entity.appId, null, entity.scopeName, null, entity.hasAccess);
                }
            } else {
                if (entity.hasAccess) {
                    authList.add(entity.scopeName);
                } else {
                    unauthList.add(entity.scopeName);
                }
            }
        }
        // When no remote scope is granted, the stored token is invalidated rather than a change
        // request being sent.
        if (!authList.isEmpty()) {
            requestModifyAuthSettings(authList, unauthList, callback);
        } else {
            invalidAccessToken();
        }
    }

    /**
     * Reads the cached token, asks the server to invalidate it, and removes the local copy.
     * Returns error code 10 when no token with a non-empty accessToken is cached.
     */
    public BridgeResponse invalidAccessToken() {
        // When the app has no app key, string concatenation gives the suffix "nulltoken". The
        // other methods build the key the same way, so all of them read and write the same entry.
        String key = StatusGetter.buildPermissionKey(tinyApp.getAppId(),getAppKey(tinyApp) + "token");
        //获取token
        String tokenJson = RVProxy.get(KVStorageProxy.class)
                .getString(tinyApp.getAppId(),key);
        TBAccessToken tbAccessToken = null;
        if (!TextUtils.isEmpty(tokenJson)) {
            tbAccessToken = new TBAccessToken(tokenJson);
        }
        final String accessToken = tbAccessToken == null ? null : tbAccessToken.accessToken;
        if(TextUtils.isEmpty(accessToken)){
           return new BridgeResponse.Error(10, LangResourceUtil.getString(R.string.ariver_engine_api_unauthorized_user_info));
        }
        RequestParams requestParams = new RequestParams(tinyApp.getAppId(), tinyApp.getStartParams()){
            @Override
            public Map<String, Object> toMap() {
                HashMap<String,Object> map = new HashMap<>();
                map.put("accessToken",accessToken);
                map.put("appKey",getAppKey(tinyApp));
                return map;
            }
        };
        requestParams.api = "mtop.taobao.openlink.auth.accesstoken.invalid";
        requestParams.version = "1.0";
        //清理远端token
        RVProxy.get(INetworkProxy.class).executeAsync(requestParams, new INetworkProxy.RequestListener() {
            @Override
            public void onSuccess(ResponseDO responseDO) {

            }

            @Override
            public void onFailure(ResponseDO responseDO) {

            }
        });
        //清理本地token缓存
        RVProxy.get(KVStorageProxy.class)
                .remove(tinyApp.getAppId(), key);
        return BridgeResponse.SUCCESS;
    }

    /**
     * Takes one of two paths. With a usable cached token, it posts the scope differences directly.
     * Otherwise it requests a new token for the granted scopes. In both cases the callback gets
     * the outcome asynchronously.
     */
    public void requestModifyAuthSettings(List<String> authList, List<String> unauthList, Callback callback) {
        String key = StatusGetter.buildPermissionKey(tinyApp.getAppId(),getAppKey(tinyApp) + "token");
        //获取token
        String tokenJson = RVProxy.get(KVStorageProxy.class).getString(tinyApp.getAppId(),key);
        TBAccessToken tbAccessToken = null;
        if (!TextUtils.isEmpty(tokenJson)) {
            tbAccessToken = new TBAccessToken(tokenJson);
        }
        // A token counts as usable only when it parsed from the cache and isFailure() is false.
        if(tbAccessToken != null && !tbAccessToken.isFailure()){
            final String accessToken = tbAccessToken.accessToken;
            RequestParams params = new RequestParams(tinyApp.getAppId(), tinyApp.getStartParams()){
                @Override
                public Map<String, Object> toMap() {
                    // Granted scopes are added first and revoked ones after. A scope in both lists
                    // therefore ends up false. For example, authList [a] and unauthList [b] give
                    // {"a":true,"b":false}.
                    JSONObject scopeAuthDiffs = new JSONObject();
                    for (String scope : authList) {
                        scopeAuthDiffs.put(scope, true);
                    }
                    for (String scope : unauthList) {
                        scopeAuthDiffs.put(scope, false);
                    }
                    HashMap<String,Object> map = new HashMap<>();
                    map.put("scopeAuthDiffs", scopeAuthDiffs.toJSONString());
                    map.put("accessToken",accessToken);
                    map.put("mainAppId",tinyApp.getAppId());
                    // The template id, when present, is reported as the invoker, so templated apps
                    // are authorized under their template.
                    map.put("invokerAppId",
                            TextUtils.isEmpty(getTemplateId(tinyApp)) ? tinyApp.getAppId() : getTemplateId(tinyApp));
                    return map;
                }
            };
            params.api = "mtop.taobao.miniapp.auth.change";
            params.version = "1.0";
            RVProxy.get(INetworkProxy.class).executeAsync(params,new INetworkProxy.RequestListener(){
                @Override
                public void onSuccess(ResponseDO responseDO) {
                    // The scope flags are cached as the strings "true" and "false", and only after
                    // the server has accepted the change.
                    for (String scope : authList) {
                        RVProxy.get(KVStorageProxy.class).putString(tinyApp.getAppId(),
                                StatusGetter.buildPermissionKey(tinyApp.getAppId(),scope+"scope"),"true");
                    }
                    for (String scope : unauthList) {
                        RVProxy.get(KVStorageProxy.class).putString(tinyApp.getAppId(),
                                StatusGetter.buildPermissionKey(tinyApp.getAppId(),scope+"scope"),"false");
                    }
                    callback.onResult(true, null);
                }

                @Override
                public void onFailure(ResponseDO responseDO) {
                    // Token expiry can be reported in two forms: as the error code here, or inside
                    // the response body's "ret" field below. Either form clears the cached token
                    // so that the next call takes the token-request path.
                    if (TextUtils.equals(responseDO.errorCode, "FAIL_SYS_TOPAUTH_ACCESSTOKENEXPIRED_ERROR")) {
                        //如果返回token过期，则清理本地
                        RVProxy.get(KVStorageProxy.class)
                                .remove(tinyApp.getAppId(),
                                        StatusGetter.buildPermissionKey(tinyApp.getAppId(),getAppKey(tinyApp) + "token"));
                    }
                    // A body that is not JSON, or that has no "ret" field, is ignored. The
                    // callback below still reports failure in every case.
                    try {
                    if(responseDO.data !=null && TextUtils.equals("[\"FAIL_SYS_AUTH_CHECK_FAILED::TOPAUTH_ACCESSTOKEN_EXPIRED\"]", JSONObject.parseObject(new String(responseDO.data)).getString("ret"))){
                        //如果返回token过期，则清理本地
                        RVProxy.get(KVStorageProxy.class)
                                .remove(tinyApp.getAppId(),
                                        StatusGetter.buildPermissionKey(tinyApp.getAppId(),getAppKey(tinyApp) + "token"));
                    }
                    } catch (Exception e) {
                        //do nothing
                    }
                    callback.onResult(false, responseDO.errorMsg);
                }
            });
        } else {
            // Only the granted scopes are requested here. Revoked scopes are cached as "false"
            // once the new token is stored.
            RequestParams requestParams = new AuthorizeParams(tinyApp.getAppId(), tinyApp.getStartParams(),
                    !TextUtils.isEmpty(getTemplateId(tinyApp)) ? getTemplateId(tinyApp) : tinyApp.getAppId(),
                    authList);
            requestParams.api = "mtop.taobao.openlink.miniapp.auth.token.get";
            requestParams.version = "1.0";
            // The callback reports success only once the new token has been stored.
            RVProxy.get(INetworkProxy.class).executeAsync(requestParams, new INetworkProxy.RequestListener() {

                @Override
                public void onSuccess(ResponseDO response) {
                    boolean saved = false;
                    // A reply counts only if it has success set and a non-empty body. The body is
                    // read as UTF-8 JSON, and its "data" object is taken as the token.
                    if (response != null && response.success && response.data != null && response.data.length > 0) {
                        try {
                            String resultJson = new String(response.data, Charset.forName("UTF-8"));
                            if (!TextUtils.isEmpty(resultJson)) {
                                JSONObject tokenInfo = JSON.parseObject(resultJson).
                                        getJSONObject("data");
                                // The callback is invoked here and the method returns, so the
                                // final callback call is skipped and the result is reported only
                                // once.
                                if (tokenInfo == null || tokenInfo.isEmpty()) {
                                    callback.onResult(false, response.errorMsg);
                                    return;
                                }
                                KVStorageProxy proxy = RVProxy.get(KVStorageProxy.class);
                                // When no key-value proxy is available, nothing is stored and
                                // saved stays false, so the caller sees failure even though the
                                // server issued a token.
                                if (proxy != null) {
                                    String key = StatusGetter.buildPermissionKey(tinyApp.getAppId(),getAppKey(tinyApp) + "token");
                                    //存储token
                                    proxy.putString(tinyApp.getAppId(), key,
                                            tokenInfo.toJSONString());
                                    for (String scope : authList) {
                                        proxy.putString(tinyApp.getAppId(),
                                                StatusGetter.buildPermissionKey(tinyApp.getAppId(),scope+"scope"),"true");
                                    }
                                    for (String scope : unauthList) {
                                        proxy.putString(tinyApp.getAppId(),
                                                StatusGetter.buildPermissionKey(tinyApp.getAppId(),scope+"scope"),"false");
                                    }
                                    saved = true;
                                }
                            }
                        } catch (Exception e) {
                            //do nothing
                        }
                    }
                    callback.onResult(saved, saved ? null : (response == null ? null : response.errorMsg));
                }

                @Override
                public void onFailure(ResponseDO response) {
                    callback.onResult(false, response == null ? null : response.errorMsg);
                }
            });
        }
    }

    /**
     * Follows App → AppModel → AppInfoModel and returns null at the first missing link.
     */
    public String getAppKey(App app) {
        if (app == null) {
            return null;
        }
        AppModel appModel = app.getData(AppModel.class);
        if(appModel == null || appModel.getAppInfoModel()==null){
            return null;
        }else{
            return appModel.getAppInfoModel().getAppKey();
        }
    }

    /**
     * Null-safe in the same way, with the extra step into the template config. Apps without a
     * template give null, and callers then fall back to the app id.
     */
    public String getTemplateId(App app) {
        if (app == null) {
            return null;
        }
        AppModel appModel = app.getData(AppModel.class);
        if(appModel == null || appModel.getAppInfoModel()==null || appModel.getAppInfoModel().getTemplateConfig() == null){
            return null;
        }else{
            return appModel.getAppInfoModel().getTemplateConfig().getTemplateId();
        }
    }

    /**
     * Request parameters for the token request. mainAppId is always the app id passed in, while
     * invokerAppId may be a template id.
     */
    public static class AuthorizeParams extends RequestParams {
        private String invokerAppId;
        private String mainAppId;
        private JSONArray authScopes;

        public AuthorizeParams(String appId, Bundle startParams, String invokerAppId, List<String> authList) {
            super(appId, startParams);
            this.invokerAppId = invokerAppId;
            this.mainAppId = appId;
            this.authScopes = new JSONArray();
            // The scopes are copied into a JSON array at construction time, so later changes to
            // authList do not alter the request.
            this.authScopes.addAll(authList);
        }

        @Override
        public Map<String, Object> toMap() {
            Map<String,Object> ret = new HashMap<>();
            ret.put("mainAppId", mainAppId);
            ret.put("invokerAppId", invokerAppId);
            // Sent as a JSON string, for example ["camera","location"].
            ret.put("authScopes", authScopes.toJSONString());
            return ret;
        }
    }

    /**
     * Gets true with a null message on success. On failure it gets false with the server's error
     * message, which may be null.
     */
    public interface Callback {
        void onResult(boolean success, String errorMsg);
    }

}
