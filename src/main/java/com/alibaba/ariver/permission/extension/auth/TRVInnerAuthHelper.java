/*
 * Decides whether a mini-app's requested authorization scopes can skip the user consent prompt, by
 * combining grants cached on the device with a synchronous server check.
 * buildSecondPartyResultModel first splits the scopes into device and browser types. It then drops
 * those already marked granted in key-value storage: per-scope flags, a stored access token with
 * an expiry, and shared scene-code records. If nothing remains it returns early; otherwise it
 * sends the remaining scope names to an MTOP API, caches the returned token and per-scope results,
 * and either reports success or fills consent-dialog content. The scene-code helpers read and
 * write JSON lists of SceneScopeEntity under keys built from the current user id.
 */
package com.alibaba.ariver.permission.extension.auth;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.mtop.IMtopProxy;
import com.alibaba.ariver.app.api.mtop.SendMtopParams;
import com.alibaba.ariver.app.api.mtop.SendMtopResponse;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVAccountService;
import com.alibaba.ariver.kernel.common.storage.KVStorageProxy;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.permission.AppPermissionUtils;
import com.alibaba.ariver.permission.model.SceneScopeEntity;
import com.alibaba.ariver.permission.openauth.model.request.AuthSkipRequestModel;
import com.alibaba.ariver.permission.openauth.model.result.AuthAgreementModel;
import com.alibaba.ariver.permission.openauth.model.result.AuthContentResultModel;
import com.alibaba.ariver.permission.openauth.model.result.AuthExecuteResultModel;
import com.alibaba.ariver.permission.openauth.model.result.AuthSkipResultModel;
import com.alibaba.ariver.permission.util.AppAuthUtils;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only static helpers and no fields; all saved state lives in the KVStorageProxy obtained
 * through RVProxy.
 */
public class TRVInnerAuthHelper {
    /**
     * Fills and returns the caller's resultModel. Four outcomes exist. It is marked skippable when
     * nothing is left to authorize, either locally or after the server responds. It becomes an
     * error model when the MTOP call fails. It is returned without success being set when the
     * response body is empty. Otherwise it carries dialog content and the scopes still
     * unauthorized when the server asks for an alert.
     */
    public static AuthSkipResultModel buildSecondPartyResultModel(AuthSkipResultModel resultModel, App app, AuthSkipRequestModel requestModel, Bundle extra) {
        AuthSkipResultModel authSkipResultModel;

        AppModel appModel = app.getData(AppModel.class);
        // The default scope-type map is used only when the app-specific lookup yields no entries,
        // so scopes missing from a non-empty map are treated as browser scopes.
        Map<String, String> scopeTypeMap = TRVOpenAuthHelper.getScopeTypeMap(appModel, requestModel.getScopeNicks(), requestModel.getIsvAppId());
        if (scopeTypeMap.size() == 0) {
            scopeTypeMap = AppAuthUtils.getScopeTypeMap();
        }
        List<String> deviceScopes = new ArrayList<>();
        List<String> browserScopes = new ArrayList<>();
        List<String> noAuthScopes = new ArrayList<>();
        List<String> alreadyAuthedScopes = new ArrayList<>();
        // Every scope starts as unauthorized and is removed later as evidence of a grant turns up.
        // Example: scopes [a, b] with a mapped to "device" give deviceScopes [a], browserScopes
        // [b] and noAuthScopes [a, b].
        for (String scope : requestModel.getScopeNicks()) {
            noAuthScopes.add(scope);
            if ("device".equals(scopeTypeMap.get(scope))) {
                deviceScopes.add(scope);
            } else {
                browserScopes.add(scope);
            }
        }
        KVStorageProxy storage = RVProxy.get(KVStorageProxy.class);
        String deviceAccessToken;
        // Without storage no local grant can be checked, so every scope stays unauthorized and no
        // token is reported.
        if (storage == null) {
            deviceAccessToken = null;
        } else {
            // Device scopes count as granted when their stored flag is the string "1"; the key
            // passes null as its middle argument, unlike the browser-scope keys below.
            for (String s : deviceScopes) {
                if (TextUtils.equals("1", RVProxy.get(KVStorageProxy.class).getString(TRVOpenAuthHelper.getAuthAppkey(appModel), TRVOpenAuthHelper.buildPermissionKey(app, null, s)))) {
                    noAuthScopes.remove(s);
                    alreadyAuthedScopes.add(s);
                }
            }
            // The scene code is also recorded on the result because the server branch tests it
            // later. Shared scene entries whose status is true leave the unauthorized list but,
            // unlike the other checks, are not added to alreadyAuthedScopes.
            if (extra != null) {
                if (!TextUtils.isEmpty(extra.getString("sceneCode"))) {
                    String sceneCode = extra.getString("sceneCode");
                    resultModel.setSceneCode(sceneCode);
                    String sceneScopeInfo = storage.getString("", TRVInnerAuthHelper.buildShareScopeLocalKey(sceneCode));
                    if (!TextUtils.isEmpty(sceneScopeInfo)) {
                        List shareList = JSON.parseArray(sceneScopeInfo, ScopeEntity.class);
                        if (shareList != null && shareList.size() > 0) {
                            for (int i = 0; i < shareList.size(); i++) {
                                if (((ScopeEntity) shareList.get(i)).isStatus()) {
                                    noAuthScopes.remove(((ScopeEntity) shareList.get(i)).getScope());
                                }
                            }
                        }
                    }
                }
            }
            deviceAccessToken = null;
            // The token record is a JSON object holding accessToken and expirationTime in epoch
            // milliseconds, stored under the auth app key plus "token".
            String tokenStr = storage.getString(TRVOpenAuthHelper.getAuthAppkey(appModel), TRVOpenAuthHelper.buildPermissionKey(app, TRVOpenAuthHelper.getAuthAppkey(appModel) + "token"));
            if (!TextUtils.isEmpty(tokenStr)) {
                JSONObject tokenJSONObject = JSONObject.parseObject(tokenStr);
                String accessToken = tokenJSONObject.getString("accessToken");
                long expirationTime = tokenJSONObject.getLong("expirationTime");
                // An empty token, or one whose expiry is not after now (for example expirationTime
                // 1000 against a current time of 2000), clears the app's local user authorization
                // instead of using the cached browser-scope flags.
                if (TextUtils.isEmpty(accessToken) || expirationTime <= System.currentTimeMillis()) {
                    TRVOpenAuthHelper.clearLocalUserAuth(app);
                } else {
                    for (String s2 : browserScopes) {
                        if (TextUtils.equals("true", RVProxy.get(KVStorageProxy.class).getString(TRVOpenAuthHelper.getAuthAppkey(appModel), TRVOpenAuthHelper.buildPermissionKey(app, s2 + "scope")))) {
                            noAuthScopes.remove(s2);
                            alreadyAuthedScopes.add(s2);
                        }
                    }
                    // Only a present, unexpired token becomes deviceAccessToken, which is later
                    // exposed in the execute result's extInfo.
                    deviceAccessToken = accessToken;
                }
            }
            // This pass runs whether or not a valid token was found; the contains check keeps
            // scopes already accepted in the token branch from being added twice.
            for (String s22 : browserScopes) {
                if (!alreadyAuthedScopes.contains(s22) && TextUtils.equals("true", RVProxy.get(KVStorageProxy.class).getString(TRVOpenAuthHelper.getAuthAppkey(appModel), TRVOpenAuthHelper.buildPermissionKey(app, s22 + "scope")))) {
                    noAuthScopes.remove(s22);
                    alreadyAuthedScopes.add(s22);
                }
            }
        }
        // A fresh execute result is attached so the token can be reported on the early-return path
        // as well.
        resultModel.setAuthExecuteResult(new AuthExecuteResultModel());
        Map<String, String> extInfoExecute = resultModel.getAuthExecuteResult().getExtInfo();
        if (extInfoExecute == null) {
            extInfoExecute = new HashMap<>();
        }
        if (!TextUtils.isEmpty(deviceAccessToken)) {
            extInfoExecute.put("accessToken", String.valueOf(deviceAccessToken));
        }
        resultModel.getAuthExecuteResult().setExtInfo(extInfoExecute);
        // Every requested scope is already authorized locally, no server check needed
        if (noAuthScopes.size() == 0) {
            resultModel.setSuccess(true);
            resultModel.setCanSkipAuth(true);
            resultModel.getAuthExecuteResult().setSuccessScopes(requestModel.getScopeNicks());
            return resultModel;
        }
        // Only the scopes still unauthorized are sent, as a JSON array string, and the call needs
        // a logged-in user; mainAppId and invokerAppId both carry the app's own id.
        SendMtopParams sendMtopParams = new SendMtopParams(appModel.getAppId(), app.getStartParams());
        sendMtopParams.addData("mainAppId", appModel.getAppId());
        sendMtopParams.addData("invokerAppId", appModel.getAppId());
        sendMtopParams.addData("scopeNames", JSON.toJSONString(noAuthScopes));
        sendMtopParams.api = "mtop.taobao.openlink.miniapp.auth.check.alert";
        sendMtopParams.needLogin = true;
        sendMtopParams.v = "1.0";
        sendMtopParams.addData("authChannel", "getAuthorize");
        if (extra != null) {
            if (!TextUtils.isEmpty(extra.getString("sceneCode"))) {
                sendMtopParams.addData("sceneCode", extra.getString("sceneCode"));
            }
            AppPermissionUtils.addSiteParams(sendMtopParams, app, extra.getString("accountSite"));
        }
        // requestInnerSync blocks the calling thread until the server answers.
        SendMtopResponse response = RVProxy.get(IMtopProxy.class).requestInnerSync(sendMtopParams);
        if (!response.success) {
            return buildErrorResultModel(resultModel, response.errorCode, response.errorMsg, requestModel.getScopeNicks());
        }
        // The response bytes are decoded as UTF-8; an empty body returns the model without setting
        // success or canSkipAuth.
        String responseStr = new String(response.data, Charset.forName("UTF-8"));
        if (TextUtils.isEmpty(responseStr)) {
            return resultModel;
        } else {
            // The response's data object supplies a new token, per-scope results, the alert flags
            // and the dialog content.
            AppAuthUtils.addAuthApp(app);
            JSONObject result = JSON.parseObject(responseStr);
            JSONObject data = result.getJSONObject("data");
            String newAccessToken = data.getString("accessToken");
            String newExpirationTime = data.getString("expirationTime");
            // The execute result is rebuilt here, dropping anything set on the earlier one, and
            // the old token, if any, is copied in again.
            resultModel.setAuthExecuteResult(new AuthExecuteResultModel());
            Map<String, String> executeExtInfo = resultModel.getAuthExecuteResult().getExtInfo();
            if (executeExtInfo == null) {
                executeExtInfo = new HashMap<>();
            }
            if (!TextUtils.isEmpty(deviceAccessToken)) {
                executeExtInfo.put("accessToken", String.valueOf(deviceAccessToken));
            }
            resultModel.getAuthExecuteResult().setExtInfo(executeExtInfo);
            // The new token is cached only when both the token and its expiry are present;
            // expirationTime is stored as the server's string.
            if (!(TextUtils.isEmpty(newAccessToken) || TextUtils.isEmpty(newExpirationTime))) {
                JSONObject token = new JSONObject();
                token.put("accessToken", newAccessToken);
                token.put("expirationTime", newExpirationTime);
                RVProxy.get(KVStorageProxy.class).putString(TRVOpenAuthHelper.getAuthAppkey(app), TRVOpenAuthHelper.buildPermissionKey(app, TRVOpenAuthHelper.getAuthAppkey(app) + "token"), token.toJSONString());
            }
            boolean showDialog = data.getBoolean("showAlert");
            String authType = data.getString("authType");
            // Per-scope results are cached unless the server reports a platform auth type for a
            // share scene and a scene code was supplied. In that case the scopes are recorded as
            // not yet authed in both the scene-code store and the per-app store.
            if (TextUtils.isEmpty(authType) || !"platform".equals(authType) || !data.getBoolean("isShareScene") || TextUtils.isEmpty(resultModel.getSceneCode())) {
                JSONObject scopeResults = data.getJSONObject("scopes");
                if (scopeResults != null) {
                    for (String scopeNick : scopeResults.keySet()) {
                        // Device scopes are skipped here, so this method never writes their "1"
                        // flags.
                        if (!"device".equals(scopeTypeMap.get(scopeNick))) {
                            if (scopeResults.get(scopeNick) != null) {
                                RVProxy.get(KVStorageProxy.class).putString(TRVOpenAuthHelper.getAuthAppkey(app), TRVOpenAuthHelper.buildPermissionKey(app, scopeNick + "scope"), String.valueOf(scopeResults.get(scopeNick)));
                            }
                        }
                    }
                }
            } else {
                resultModel.setShareScene(true);
                TRVOpenAuthHelper.updateSceneCodeScopes(requestModel.getScopeNicks(), resultModel.getSceneCode(), "platform", false);
                updateSceneCodeScopesWithAppId(appModel.getAppId(), requestModel.getScopeNicks(), resultModel.getSceneCode(), false);
            }
            // Without an alert, all requested scopes are reported as granted.
            // buildSuccessResultModel replaces the execute result, so the extInfo holding the
            // token is set again afterwards.
            if (!showDialog) {
                authSkipResultModel = buildSuccessResultModel(resultModel, requestModel.getScopeNicks());
                authSkipResultModel.getAuthExecuteResult().setExtInfo(executeExtInfo);
            } else {
                // The dialog content comes from alertInfo: app name, logo, an optional alias
                // placed in extInfo, auth text lines, and a list of agreement name and link pairs.
                JSONObject scopeResults = data.getJSONObject("scopes");
                JSONObject alertInfo = data.getJSONObject("alertInfo");
                resultModel.setSuccess(true);
                resultModel.setAuthContentResult(new AuthContentResultModel());
                resultModel.getAuthContentResult().setAppName(alertInfo.getString("appName"));
                resultModel.getAuthContentResult().setAppLogoLink(alertInfo.getString("appLogoLink"));
                resultModel.getAuthContentResult().setAgreements(new ArrayList<>());
                resultModel.getAuthContentResult().setIsvAgent(false);
                String appAlias = alertInfo.getString("appAlias");
                if (!TextUtils.isEmpty(appAlias)) {
                    Map<String, String> extInfo = resultModel.getAuthContentResult().getExtInfo();
                    if (extInfo == null) {
                        extInfo = new HashMap<>();
                    }
                    extInfo.put("appAlias", String.valueOf(appAlias));
                    resultModel.getAuthContentResult().setExtInfo(extInfo);
                }
                List<String> authTexts = JSONUtils.toStringArray(alertInfo.getJSONArray("authTextList"));
                resultModel.getAuthContentResult().setAuthText(authTexts);
                resultModel.getAuthContentResult().setSuccess(true);
                JSONArray agreementsJsonArray = alertInfo.getJSONArray("agreements");
                if (agreementsJsonArray != null) {
                    int agreementCount = agreementsJsonArray.size();
                    for (int i = 0; i < agreementCount; i++) {
                        AuthAgreementModel authAgreementModel = new AuthAgreementModel();
                        authAgreementModel.setLink(agreementsJsonArray.getJSONObject(i).getString("link"));
                        authAgreementModel.setName(agreementsJsonArray.getJSONObject(i).getString("name"));
                        resultModel.getAuthContentResult().getAgreements().add(authAgreementModel);
                    }
                }
                // Scopes the server reports as true are removed; if that empties the list no
                // dialog is needed and the model is returned as skippable, with the content built
                // above still attached.
                for (String scopeNick : scopeResults.keySet()) {
                    if (scopeResults.getBoolean(scopeNick)) {
                        noAuthScopes.remove(scopeNick);
                    }
                }
                if (noAuthScopes.size() == 0) {
                    resultModel.setSuccess(true);
                    resultModel.setCanSkipAuth(true);
                    resultModel.getAuthExecuteResult().setSuccessScopes(requestModel.getScopeNicks());
                    return resultModel;
                }
                // The caller gets the scopes already granted, the scopes still needed and the type
                // map, which together drive the consent dialog.
                resultModel.setAlreadyAuthedScopeNicks(alreadyAuthedScopes);
                resultModel.setRequestScopeNicks(noAuthScopes);
                resultModel.setScopeTypeMap(scopeTypeMap);
                return resultModel;
            }
        }
        return authSkipResultModel;
    }

    /**
     * Marks the model skippable and lists the given scopes as succeeded, replacing any earlier
     * execute result along with its extInfo.
     */
    private static AuthSkipResultModel buildSuccessResultModel(AuthSkipResultModel resultModel, List<String> scopes) {
        resultModel.setSuccess(true);
        resultModel.setCanSkipAuth(true);
        resultModel.setAuthExecuteResult(new AuthExecuteResultModel());
        resultModel.getAuthExecuteResult().setSuccessScopes(scopes);
        return resultModel;
    }

    /**
     * Each requested scope is mapped to the string "false" among the error scopes so the caller
     * sees every one as failed; a null or empty scope list gives an empty map.
     */
    private static AuthSkipResultModel buildErrorResultModel(AuthSkipResultModel resultModel, String errorCode, String errorMsg, List<String> scopes) {
        resultModel.setSuccess(false);
        resultModel.setCanSkipAuth(false);
        resultModel.setErrorCode(errorCode);
        resultModel.setErrorMsg(errorMsg);
        AuthExecuteResultModel result = new AuthExecuteResultModel();
        Map errorMap = new HashMap();
        if (scopes != null && scopes.size() > 0) {
            for (int i = 0; i < scopes.size(); i++) {
                errorMap.put(scopes.get(i), "false");
            }
        }
        result.setErrorScopes(errorMap);
        resultModel.setAuthExecuteResult(result);
        return resultModel;
    }

    /**
     * Builds the key for the shared scene record read in buildSecondPartyResultModel. Example:
     * user id u1 and scene code S give "u1_key_S".
     */
    public static String buildShareScopeLocalKey(String sceneCode) {
        RVAccountService accountService = RVProxy.get(RVAccountService.class);
        return accountService.getUserId(null) + "_key_" + sceneCode;
    }

    /**
     * Builds the same key with a "sceneCode" suffix, for example "u1_key_SsceneCode", which keeps
     * per-app scene records apart from shared ones.
     */
    public static String buildAppIdShareScopeLocalKey(String sceneCode) {
        RVAccountService accountService = RVProxy.get(RVAccountService.class);
        return accountService.getUserId(null) + "_key_" + sceneCode + "sceneCode";
    }

    /**
     * Records isAuthed for each scope under the given scene code. The stored list is read and
     * written under the caller's group, with a key built from caller rather than from sceneCode.
     */
    public static void updateSceneCodeScopesWithAppId(String caller, List<String> scopeNicks, String sceneCode, boolean isAuthed) {
        SceneScopeEntity sceneScopeEntity = new SceneScopeEntity();
        sceneScopeEntity.sceneCode = sceneCode;
        if (scopeNicks != null && scopeNicks.size() > 0) {
            Map<String, Boolean> authMap = new HashMap<>();
            for (String scopeNick : scopeNicks) {
                authMap.put(scopeNick, Boolean.valueOf(isAuthed));
            }
            sceneScopeEntity.dataKeyDiffs = authMap;
        }
        // When a list already exists, only entries with the same scene code and non-null maps
        // receive the new flags, overwriting existing values scope by scope; the list is then
        // written back.
        String sceneScopeJson = RVProxy.get(KVStorageProxy.class).getString(caller, buildAppIdShareScopeLocalKey(caller));
        if (!TextUtils.isEmpty(sceneScopeJson)) {
            List<SceneScopeEntity> sceneList = JSONObject.parseArray(sceneScopeJson, SceneScopeEntity.class);
            if (sceneList != null && sceneList.size() > 0) {
                for (SceneScopeEntity scope : sceneList) {
                    if (sceneScopeEntity.sceneCode.equals(scope.sceneCode) && scope.dataKeyDiffs != null && sceneScopeEntity.dataKeyDiffs != null) {
                        for (String scopeNick : sceneScopeEntity.dataKeyDiffs.keySet()) {
                            scope.dataKeyDiffs.put(scopeNick, sceneScopeEntity.dataKeyDiffs.get(scopeNick));
                        }
                    }
                }
            }
            RVProxy.get(KVStorageProxy.class).putString(caller, buildAppIdShareScopeLocalKey(caller), JSONObject.toJSONString(sceneList));
            return;
        }
        // With no stored list, a new one holding just this entity is saved.
        List<SceneScopeEntity> sceneList = new ArrayList<>();
        sceneList.add(sceneScopeEntity);
        RVProxy.get(KVStorageProxy.class).putString(caller, buildAppIdShareScopeLocalKey(caller), JSONObject.toJSONString(sceneList));
    }

    /**
     * Removes the whole per-app scene list, and does nothing when storage is unavailable.
     */
    public static void clearSceneCodeScopeWithAppId(String caller) {
        KVStorageProxy storageProxy = RVProxy.get(KVStorageProxy.class);
        if (storageProxy != null) {
            storageProxy.remove(caller, buildAppIdShareScopeLocalKey(caller));
        }
    }
}
