/*
 * Serves two JS bridge calls: one sends an mtop request, the other checks whether an account site
 * is supported. sendMtop is the bound entry point and forwards everything to sendMtopImpl.
 * sendMtopImpl fills one SendMtopParams from the bridge arguments, the auth flags from
 * MtopHeadUtils, environment headers from the start parameters and generated business headers. It
 * then hands the params to the IMtopProxy registered with RVProxy. The proxy's asynchronous
 * result, or a null response when no proxy exists, goes through callback, which merges error
 * fields, the parsed body and, when a remote config list names the app or plugin, the response
 * headers into one JSON reply.
 */
package com.alibaba.ariver.jsapi.mtop;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.mtop.IMtopProxy;
import com.alibaba.ariver.app.api.mtop.SendMtopParams;
import com.alibaba.ariver.app.api.mtop.SendMtopResponse;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.permission.AppPermissionUtils;
import com.alibaba.ariver.permission.api.extension.OfficialAppPoint;
import com.alibaba.ariver.resource.api.models.AppInfoScene;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

public class MtopBridgeExtention implements BridgeExtension {

    public MtopBridgeExtention() {
    }

    /**
     * Runs on the network executor. Either api or apiName supplies the required name, and absent
     * options take the listed defaults. For example, a call with only api set sends a GET with
     * dataType originaljson, sessionOption AutoLoginAndManualLogin and timeout 20000.
     */
    @ActionFilter
    @ThreadType(ExecutorType.NETWORK)
    public void sendMtop(@BindingParam(required = true, value = {"api", "apiName"}) String api,
                         @BindingParam("v") String v,
                         @BindingParam("needLogin") Boolean forceLogin,
                         @BindingParam(stringDefault = "AutoLoginAndManualLogin", value = {"sessionOption"}) final String sessionOpt,
                         @BindingParam(stringDefault = "GET", value = "method") String method,
                         @BindingParam(stringDefault = "originaljson", value = {"dataType"}) String dataType,
                         @BindingParam("secType") int secType,
                         @BindingParam("data") JSONObject data,
                         @BindingParam("ext_headers") JSONObject extHeaders,
                         @BindingParam("ext_querys") JSONObject extQuerys,
                         @BindingParam(intDefault = 20000, value = "timeout") int timeout,
                         @BindingParam("ttid") String ttid,
                         @BindingParam("pageUrl") String pageUrl,
                         @BindingParam("x-ua") String userAgent,
                         @BindingParam("mpHost") String mpHost,
                         @BindingParam("accountSite") String accountSite,
                         @BindingParam("useCache") Boolean useCache,
                         @BindingNode(App.class) App app,
                         @BindingApiContext ApiContext context,
                         @BindingCallback BridgeCallback callback) {
        // Passing null as defaultAppModel means appModel is null whenever the App holds no
        // AppModel. In that case needAuth and ignoreAuth both return false and genMtopHead skips
        // its header block.
        sendMtopImpl(api, v, forceLogin, sessionOpt, method, dataType,
                secType, data, extHeaders, extQuerys, timeout, ttid, pageUrl, userAgent, mpHost, accountSite, useCache, app, context, callback, null);
    }

    /**
     * defaultAppModel is only a fallback for direct callers; an AppModel stored on the App always
     * takes precedence over it.
     */
    public void sendMtopImpl(final String api, String v, Boolean forceLogin, final String sessionOpt, String method, String dataType,
                             int secType, JSONObject data, JSONObject extHeaders, JSONObject extQuerys, int timeout,
                             String ttid, String pageUrl, String userAgent, String mpHost,
                             String accountSite, Boolean useCache,
                             App app, ApiContext context, BridgeCallback callback, AppModel defaultAppModel) {
        // Captured before the params are built, so the cost logged in onResult covers building,
        // the network call and proxy dispatch.
        final long start = System.currentTimeMillis();
        AppModel appDataModel = app.getData(AppModel.class);
        final AppModel appModel = appDataModel != null ? appDataModel : defaultAppModel;

        SendMtopParams sendMtopParams = new SendMtopParams(context.getAppId(), app.getStartParams());
        sendMtopParams.api = api;
        sendMtopParams.v = v;
        sendMtopParams.forceLogin = forceLogin;
        // needLogin is the primitive form, where an absent needLogin becomes false; forceLogin
        // keeps the raw null so the proxy can tell unset from false.
        sendMtopParams.needLogin = (forceLogin != null) ? forceLogin : false;
        // True only when the plugin id is not official for this app and MtopHeadUtils.needAuth
        // finds an applicable permission declaration; an official id skips the second check.
        sendMtopParams.needAuth = !ExtensionPoint.as(OfficialAppPoint.class).node(app).create().isOfficial(context.getPluginId()) && MtopHeadUtils.needAuth(app, appModel, context.getPluginId());
        sendMtopParams.ignoreAuth = MtopHeadUtils.ignoreAuth(appModel, context.getPluginId(), api);
        sendMtopParams.sessionOption = sessionOpt;
        sendMtopParams.dataType = dataType;
        sendMtopParams.method = method;
        sendMtopParams.ttid = ttid;
        sendMtopParams.wuaFlag = secType;
        sendMtopParams.timer = timeout;
        sendMtopParams.userAgent = userAgent;
        sendMtopParams.pageUrl = pageUrl;
        sendMtopParams.accountSite = accountSite;
        sendMtopParams.mpHost = mpHost;
        // A missing useCache counts as false.
        sendMtopParams.useCache = Boolean.TRUE.equals(useCache);

        sendMtopParams.isAddISVHeader = AppPermissionUtils.isAddThirdHeader(app, accountSite, context.getPluginId());

        sendMtopParams.pluginId = context.getPluginId();


        // data
        if (data != null) {
            // Values are sent as their toString text and keys with null values are dropped; the
            // header and query loops below follow the same rule.
            for (String key : data.keySet()) {
                Object obj = data.get(key);
                if (obj != null) {
                    sendMtopParams.addData(key, obj.toString());
                }
            }
        }

        // header
        if (extHeaders != null) {
            for (String key : extHeaders.keySet()) {
                Object obj = extHeaders.get(key);
                if (obj != null) {
                    sendMtopParams.addHeader(key, obj.toString());
                }
            }
        }

        // query
        if (extQuerys != null) {
            for (String key : extQuerys.keySet()) {
                Object obj = extQuerys.get(key);
                if (obj != null) {
                    sendMtopParams.addParameterMap(key, obj.toString());
                }
            }
        }

        // 启动参数中的nbsn和nbsource放到header里面去
        Bundle startParams = app.getStartParams();
        // When both nbsn and nbsource are empty they become ONLINE and online, giving
        // {"nbsn":"ONLINE","nbsource":"online"}. If only one is present, the other is stored as
        // null. Without start params no env header is added at all.
        if (startParams != null) {
            String nbsn = startParams.getString("nbsn");
            String nbsource = startParams.getString("nbsource");
            if (TextUtils.isEmpty(nbsn) && TextUtils.isEmpty(nbsource)) {
                nbsn = AppInfoScene.ONLINE.name();
                nbsource = "online";
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("nbsn", nbsn);
            jsonObject.put("nbsource", nbsource);
            sendMtopParams.addHeader(MtopHeadUtils.KEY_APP_ENV, jsonObject.toJSONString());
        }

        // biz headr params
        sendMtopParams.setHeaders(MtopHeadUtils.genMtopHead(app, appModel, context));
        // The plugin and context ids travel as extra data next to the request rather than as
        // headers.
        sendMtopParams.addExtraDara("pluginId", context.getPluginId());
        sendMtopParams.addExtraDara("contextId", context.getContextId());
        // Read once on the calling thread and captured as final, so the asynchronous callback uses
        // the config as it was at send time.
        final boolean enableHeaderCallback = enableHeaderCallback(context.getAppId(), context.getPluginId());

        IMtopProxy mtopProxy = RVProxy.get(IMtopProxy.class);
        if (mtopProxy != null) {
            mtopProxy.requestAsync(app, sendMtopParams, new IMtopProxy.Callback() {
                @Override
                public void onResult(SendMtopResponse response) {
                    long end = System.currentTimeMillis();
                    RVLogger.d("AriverSendMtop", "sendMtop " + api +" cost:" + (end - start) +"ms");
                    // The reply goes out on whatever thread the proxy uses to deliver onResult.
                    MtopBridgeExtention.callback(callback, response, enableHeaderCallback);
                }
            });
        } else {
            // With no proxy registered, the null response makes callback answer with the generic
            // unknown error.
            callback(callback, null, enableHeaderCallback);
        }
    }

    /**
     * Builds the reply in this order: failure fields, then the parsed body merged on top, then
     * success, then header. Because the body is merged after the error fields, body keys such as
     * message override them. error is errorCode itself when it is all digits, otherwise 3; for
     * example "4001" gives error "4001", while "FAIL_SYS" gives 3. Any exception sets message and
     * errorMessage to its text and error and errorCode to 6, and keeps whatever keys were already
     * added.
     */
    protected static void callback(BridgeCallback callback, SendMtopResponse sendMtopResponse, boolean enableHeaderCallback) {
        JSONObject resultObject = new JSONObject();
        if (sendMtopResponse != null) {
            try {
                if (!sendMtopResponse.success) {
                    resultObject.put("error", TextUtils.isDigitsOnly(sendMtopResponse.errorCode) ? sendMtopResponse.errorCode : 3);
                    resultObject.put("errorCode", sendMtopResponse.errorCode);
                    resultObject.put("message", sendMtopResponse.errorMsg);
                    resultObject.put("errorMessage", sendMtopResponse.errorMsg);
                }
                byte[] result = sendMtopResponse.data;
                if (result != null && result.length > 0) {
                    String str = new String(result, Charset.forName("UTF-8"));
                    if (!TextUtils.isEmpty(str)) {
                        resultObject.putAll(JSON.parseObject(str));
                        // success is written only when the body decodes to non-empty text, so an
                        // empty successful body yields {} plus the header when enabled.
                        resultObject.put("success", sendMtopResponse.success);
                    }
                }
                if (enableHeaderCallback) {
                    // processHeaderData returns null when the response has no header map, which
                    // puts header as null.
                    resultObject.put("header", processHeaderData(sendMtopResponse));
                }
            } catch (Exception e) {
                resultObject.put("message", e.getMessage());
                resultObject.put("errorMessage", e.getMessage());
                resultObject.put("errorCode", 6);
                resultObject.put("error", 6);
            }
        } else {
            // A null response skips the JSON reply and sends the bridge's unknown-error response
            // instead.
            callback.sendBridgeResponse(BridgeResponse.UNKNOWN_ERROR);
            return;
        }
        callback.sendJSONResponse(resultObject);
    }

    /**
     * Turns the multi-value header map into a JSON object of arrays; for example, Set-Cookie with
     * values a and b becomes "Set-Cookie":["a","b"]. Entries with a null key are skipped.
     */
    private static JSONObject processHeaderData(SendMtopResponse sendMtopResponse) {
        if (sendMtopResponse == null) {
            return null;
        }
        Map<String, List<String>> headerMap = sendMtopResponse.headers;
        if (headerMap == null) {
            return null;
        }
        JSONObject headerObject = new JSONObject();
        for (Map.Entry<String, List<String>> stringEntry : headerMap.entrySet()) {
            if (stringEntry.getKey() != null) {
                JSONArray headerJSONArray = new JSONArray();
                headerJSONArray.addAll(stringEntry.getValue());
                headerObject.put(stringEntry.getKey(), headerJSONArray);
            }
        }
        return headerObject;
    }

    /**
     * Returns false when either the config service or the enableMTopHeaderDataCallbackV2 list is
     * missing. Because a plugin call is matched only by its plugin id, listing an app id does not
     * enable headers for that app's plugins.
     */
    private static boolean enableHeaderCallback(String appId, String pluginId) {
        RVConfigService configService = RVProxy.get(RVConfigService.class);
        if (configService == null) {
            return false;
        }

        JSONArray enableMTopHeaderDataCallbackV2 = configService.getConfigJSONArray("enableMTopHeaderDataCallbackV2");
        if (enableMTopHeaderDataCallbackV2 == null) {
            return false;
        }
        // 没有插件id时按appId匹配，否则按插件id匹配
        if (TextUtils.isEmpty(pluginId)) {
            return enableMTopHeaderDataCallbackV2.contains(appId);
        } else {
            return enableMTopHeaderDataCallbackV2.contains(pluginId);
        }
    }

    /**
     * Replies {"success":true} only when accountSite is non-empty and the registered proxy
     * supports it. An empty value gives error "2". A missing proxy and an unsupported site both
     * give error "-1" with the same message.
     */
    @ActionFilter
    public void isSupportAccountSite(@BindingParam("accountSite") String accountSite,
                                     @BindingCallback BridgeCallback callback) {
        if (TextUtils.isEmpty(accountSite)) {
            sendErrorMsg("2", "接口参数无效", callback);
            return;
        }

        IMtopProxy mtopProxy = RVProxy.get(IMtopProxy.class);
        if (mtopProxy == null || !mtopProxy.isSupportAccountSite(accountSite)) {
            sendErrorMsg("-1", "mtop is null", callback);
            return ;
        }

        JSONObject result = new JSONObject();
        result.put("success", true);
        callback.sendJSONResponse(result);
    }

    /**
     * Unlike the failure path in callback, this reply carries only error, as a string code, and
     * errorMessage, with no message or errorCode keys.
     */
    private void sendErrorMsg(String errorCode, String errorMsg, BridgeCallback callback) {
        JSONObject result = new JSONObject();
        result.put("error", errorCode);
        result.put("errorMessage", errorMsg);
        callback.sendJSONResponse(result);
    }

    @Override
    public Permission permit() {
        // Declares no Permission object for this extension.
        return null;
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }
}
