/*
 * Sends mtop network requests for mini apps and for internal callers, in blocking and callback
 * form, and maps each MtopResponse into a SendMtopResponse. The app-scoped path checks the api
 * name, asks the request-cache hook, builds a MtopBusiness through buildMtopBusiness and
 * configMtopBussiness, runs it, and then does access-token expiry cleanup, flow logs, count events
 * and alarm monitoring. The inner path uses buildMtopBusinessInner, configMtopBusinessInner and
 * buildResponse, and only dispatches count events. No instance state is kept, so each call builds
 * its own MtopBusiness and response object. The protected methods (cache hooks, instance lookup,
 * domain and user agent) are the points a subclass can override to change behaviour.
 */
package com.alibaba.ariver.mtop;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.app.api.mtop.IMtopExtension;
import com.alibaba.ariver.app.api.mtop.IMtopProxy;
import com.alibaba.ariver.app.api.mtop.SendMtopParams;
import com.alibaba.ariver.app.api.mtop.SendMtopResponse;
import com.alibaba.ariver.engine.api.EngineUtils;
import com.alibaba.ariver.jsapi.logging.TRVMonitor;
import com.alibaba.ariver.jsapi.mtop.MtopHeadUtils;
import com.alibaba.ariver.jsapi.mtop.MtopPermissionUtils;
import com.alibaba.ariver.jsapi.security.TBAccessToken;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.storage.KVStorageProxy;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.mtop.monitor.RVCountDispatcher;
import com.alibaba.ariver.permission.AppPermissionUtils;
import com.alibaba.ariver.permission.extension.auth.TRVOpenAuthHelper;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.MtopBusiness;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.common.util.StringUtils;
import mtopsdk.mtop.domain.ApiTypeEnum;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.domain.JsonTypeEnum;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopAccountSiteUtils;
import mtopsdk.xstate.XState;

/**
 * Implements IMtopProxy. The only fields are static constants, so requests share nothing except
 * the global RVProxy services, the Mtop instances and XState.
 */
public class SendMtopProxyImpl implements IMtopProxy {

    private static final String TAG = "SendMtopProxyImpl";

    /**
     * Separator used to join flow-log fields into one string. For example, a sync success for api
     * "a.b" at version "1.0" that took 120 ms logs "sync____a.b____1.0____TimeCost=120".
     */
    private static final String TOOL_SPLIT = "____";

    /**
     * When sessionOption equals this value, configMtopBussiness passes false to showLoginUI, so
     * the request does not show the login UI.
     */
    private static final String AUTO_LOGIN_ONLY             = "AutoLoginOnly";
    /**
     * Read only when MTOP_ADD_ISV_DOWNGRADE is on. A value of "true" selects the branch that also
     * calls addOpenApiParams and leaves the access token untouched.
     */
    private static final String MTOP_AUTH_DOWNGRADE         = "mtop_auth_downgrade";
    /**
     * Boolean config, false by default. When it is off, ISV open-api flags come only from the
     * caller's isAddISVHeader. When it is on, they come from AppPermissionUtils.needAuth.
     */
    private static final String MTOP_ADD_ISV_DOWNGRADE      = "mtop_add_isv_downgrade";
    /**
     * When this config equals "true", third-party apps default need-ecode to true unless
     * forceLogin is given. Other apps use needLogin.
     */
    public static final String  MTOP_NEEDLOGIN_FORCE        = "mtop_needLoginForce";
    /**
     * When this config equals "yes", inner requests clear the page name and take the page URL from
     * the x-page-url header.
     */
    public static final String  MTOP_SET_INNER_PAGE_INFO_KEY= "mtop_setInnerPageInfoNull";
    /**
     * When this config is true, inner requests always stay on the INNER Mtop instance and ignore
     * accountSite.
     */
    private static final String MTOP_INNER_MULTI_DOWNGRADE  = "mtop_inner_multi_downgrade";

    /**
     * Returns "" for a null bundle. Otherwise it returns whatever the bundle holds under
     * "sessionId", which is null when the key is absent. The result becomes the request's trace
     * id.
     */
    private static String getSessionId(Bundle bundle) {
        String sessionId = "";
        if (null != bundle) {
            sessionId = bundle.getString("sessionId");
        }
        return sessionId;
    }

    /**
     * Tracing defaults to on because the config default is "true". Any other value, or any
     * exception while reading config, turns it off.
     */
    private static boolean enableMtopTrace() {
        try {
            String configValue = RVProxy.get(RVConfigService.class).getConfig(
                    "enableMtopTrace", "true");
            if ("true".equalsIgnoreCase(configValue)) {
                return true;
            }
        } catch (Throwable throwable) {
            RVLogger.w(Log.getStackTraceString(throwable));
        }
        return false;
    }

    /**
     * Blocking request. Returns early for an empty api, or for an account site with no Mtop
     * instance (code "20"). Otherwise it calls syncRequest on the caller's thread and copies code,
     * message, bytes and success from the response. If syncRequest returns null, the result keeps
     * its default field values and only the closing performance log runs. Unlike the async path,
     * this path never calls putRequestCache.
     */
    @Override
    public SendMtopResponse requestSync(final App app, final SendMtopParams mtopRequestModel) {
        // Start time for the durations reported in count events, success flow logs and failure
        // alarms.
        long start = System.currentTimeMillis();

        final SendMtopResponse result = new SendMtopResponse();
        // Only the api name is checked. A null SendMtopParams fails here with a
        // NullPointerException, not with the invalid-parameter result.
        if (TextUtils.isEmpty(mtopRequestModel.api)) {
            result.errorMsg = String.valueOf(2);
            result.errorCode = "invalid parameter!";
            RVProxy.get(RVMonitor.class).flowLog("MTOP_REQUEST_FAILED", mtopRequestModel.api
                    + TOOL_SPLIT + mtopRequestModel.v
                    + TOOL_SPLIT + result.errorCode + result.errorMsg, "Api", "", null, null);
            return result;
        }
        // The cache lookup needs an App. A null app skips straight to building the request.
        if (null != app) {
            Page page = app.getActivePage();
            RVProxy.get(RVMonitor.class).performanceLog("start sendMtop, api = " + mtopRequestModel.api, "sendMtop", app.getAppId(),
                    page != null ? page.getPageURI() : "", new HashMap<>());
            try {
                // In this class getRequestCache always returns null, so this hit branch only runs
                // when a subclass overrides the hook. On a hit, the cached string's bytes become
                // the data, and no network call or token check happens.
                String response = getRequestCache(app, mtopRequestModel.api, mtopRequestModel.v, mtopRequestModel.getDataMap());
                if (response != null) {
                    result.data = response.getBytes();
                    result.success = true;
                    RVProxy.get(RVMonitor.class).performance("sendMtopHintCache", new HashMap<String, Object>() {{
                        put("api", mtopRequestModel.api);
                        put("method", "requestSync");
                    }}, null, null, null);
                    if (null != app) {
                        RVProxy.get(RVMonitor.class).performanceLog("end sendMtop, hit cache, api = " + mtopRequestModel.api, "sendMtop", app.getAppId(),
                                page != null ? page.getPageURI() : "", new HashMap<String, Object>());
                    }
                    return result;
                }
            } catch (Throwable e) {
                RVLogger.w(Log.getStackTraceString(e));
            }
            RVLogger.e(TAG, "mtop request miss : " + mtopRequestModel.api + " version : " + mtopRequestModel.v);
        }
        // Returns null only when accountSite is set but MtopAccountSiteUtils maps it to no
        // instance id. That case is reported with code "20" and a fixed message.
        MtopBusiness mtopBusiness = buildMtopBusiness(app, mtopRequestModel);
        if (mtopBusiness == null) {
            result.success = false;
            result.errorCode = "20";
            result.errorMsg = "不支持的账号实例";
            RVProxy.get(RVMonitor.class).flowLog("MTOP_REQUEST_FAILED", mtopRequestModel.api
                    + TOOL_SPLIT + mtopRequestModel.v
                    + TOOL_SPLIT + result.errorCode + result.errorMsg, "Api", "", null, null);
            return result;
        }
        final MtopResponse response = mtopBusiness.syncRequest();
        if (response != null) {
            result.errorCode = response.getRetCode();
            result.errorMsg = response.getRetMsg();
            result.data = response.getBytedata();
            result.success = response.isApiSuccess();
            // Runs on every non-null response, successful or not. If the return code or body says
            // the ISV access token expired, the stored token and local user are cleared.
            tokenExipire(app, result.errorCode, result.data,mtopRequestModel);
                if (!response.isApiSuccess()){
                    errorMonitor(app, mtopRequestModel, response);
                    RVProxy.get(RVMonitor.class).flowLog("MTOP_REQUEST_FAILED", "sync" + TOOL_SPLIT
                            + mtopRequestModel.api + TOOL_SPLIT
                            + mtopRequestModel.v + TOOL_SPLIT
                            + result.errorCode + result.errorMsg, "Api", "", null, null);
                    // Prefetch requests, marked by contextId "prefetch_source", still get the flow
                    // log and count events but skip the alarm and cloud-function monitoring.
                    if (!isPrefetchJob(mtopRequestModel)) {
                        monitorMTopFail(app, mtopRequestModel, result, System.currentTimeMillis()
                                - start);
                    }
                } else {
                    // One event object is dispatched twice: first as subtype 1 with no duration
                    // set, then as subtype 3 with the elapsed milliseconds. The duration is
                    // assigned only after the first dispatch.
                    RVCountDispatcher.MtopEvent event = new RVCountDispatcher.MtopEvent();
                    event.subtype = 1;
                    RVProxy.get(RVCountDispatcher.class).dispatch(event);

                    event.subtype = 3;
                    event.duration = System.currentTimeMillis() - start;
                    RVProxy.get(RVCountDispatcher.class).dispatch(event);
                    RVProxy.get(RVMonitor.class).flowLog("MTOP_REQUEST_SUCCESS","sync" + TOOL_SPLIT
                            + mtopRequestModel.api + TOOL_SPLIT
                            + mtopRequestModel.v + TOOL_SPLIT
                            +"TimeCost="+event.duration, "Api", "", null, null);
                    // Reports a counter when the account the request ran under differs from the
                    // user id Mtop resolves for it.
                    monitorSession(mtopBusiness);
                    if (!isPrefetchJob(mtopRequestModel)) {
                        monitorMTopSuccess(app, mtopRequestModel, event.duration);
                    }
                }
        }
        if (null != app) {
            Page page = app.getActivePage();
            RVProxy.get(RVMonitor.class).performanceLog("end sendMtop, api = " + mtopRequestModel.api, "sendMtop", app.getAppId(),
                    page != null ? page.getPageURI() : "", new HashMap<String, Object>());
        }
        return result;
    }

    /**
     * 请求是否是预请求
     * @param requestModel
     * @return
     */
    private boolean isPrefetchJob(SendMtopParams requestModel) {
        if (requestModel != null && requestModel.getExtraDataMap() != null) {
            String contextId = requestModel.getExtraDataMap().get("contextId");
            if (TextUtils.equals(contextId, "prefetch_source")) {
                return true;
            }
        }
        return false;
    }

    /**
     * mtop请求成功后的埋点上报
     * @param app
     * @param sendMtopParams
     * @param timeCost
     */
    private void monitorMTopSuccess(App app, SendMtopParams sendMtopParams, float timeCost) {
        String pluginId = "";
        String sid = "";
        if (sendMtopParams != null && sendMtopParams.getExtraDataMap() != null) {
            pluginId = sendMtopParams.getExtraDataMap().get("pluginId");
        }
        if (app != null) {
            // The session id comes from the app's start parameters, not from the request. This
            // matches the trace id set in buildMtopBusiness.
            sid = BundleUtils.getString(app.getStartParams(), "sessionId");
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("timeCost", timeCost);
        jsonObject.put("apiName", sendMtopParams != null ? sendMtopParams.api : "");
        jsonObject.put("miniAppId", app != null ? app.getAppId() : "");
        jsonObject.put("pluginId", pluginId);
        jsonObject.put("sessionId", sid);

        String templateId = "";
        String templateVersion = "";
        if (app != null) {
            AppModel appModel = app.getData(AppModel.class);
            if (appModel != null && appModel.getAppInfoModel() != null) {
                jsonObject.put("deployVersion", appModel.getAppInfoModel().getVersion());
                jsonObject.put("developerVersion", appModel.getAppInfoModel().getDeveloperVersion());
                if (appModel.getAppInfoModel().getTemplateConfig() != null) {
                    // Template id and version are kept in locals as well as in the JSON, because
                    // the cloud-function stat below reuses them. They stay "" when there is no
                    // template config.
                    templateId = appModel.getAppInfoModel().getTemplateConfig().getTemplateId();
                    templateVersion = appModel.getAppInfoModel().getTemplateConfig().getTemplateVersion();
                    jsonObject.put("templateId", templateId);
                    jsonObject.put("templateIdVersion", templateVersion);
                }
                if (appModel.getExtendInfos() != null) {
                    // fastjson getInteger returns null for a missing key, and String.valueOf then
                    // stores the text "null". For example, extend infos without bizType report
                    // bizType "null".
                    jsonObject.put("bizType", String.valueOf(appModel.getExtendInfos().getInteger("bizType")));
                    jsonObject.put("subBizType", String.valueOf(appModel.getExtendInfos().getInteger("subBizType")));
                }
            }
        }
        RVProxy.get(TRVMonitor.class).trackAlarm(true, "Triver", "mtop", null, null, jsonObject.toString());

        // fcName and handler are taken from the request data map. The headers check only gates the
        // stat, because the headers are not read here.
        if (isCloudFunctionApi(sendMtopParams) && sendMtopParams.getHeaders() != null && sendMtopParams.getDataMap() != null) {
            monitorCloudFunctionSuccess(app != null ? app.getAppId() : "", sid,
                    sendMtopParams.getDataMap().get("fcName"), sendMtopParams.getDataMap().get("handler"),
                    timeCost, pluginId, templateId, templateVersion);
        }
    }

    /**
     * mtop请求失败的埋点上报
     * @param app
     * @param sendMtopParams
     * @param sendMtopResponse
     * @param timeCost
     */
    private void monitorMTopFail(App app, SendMtopParams sendMtopParams,
                                 SendMtopResponse sendMtopResponse, float timeCost) {
        String pluginId = "";
        String sid = "";
        if (sendMtopParams != null && sendMtopParams.getExtraDataMap() != null) {
            pluginId = sendMtopParams.getExtraDataMap().get("pluginId");
        }
        if (app != null) {
            sid = BundleUtils.getString(app.getStartParams(), "sessionId");
        }

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("timeCost", timeCost);
        jsonObject.put("apiName", sendMtopParams != null ? sendMtopParams.api : "");
        jsonObject.put("miniAppId", app != null ? app.getAppId() : "");
        // Reads the same extra-data key as the pluginId local above, so both hold the same value.
        jsonObject.put("pluginId", sendMtopParams != null && sendMtopParams.getExtraDataMap() != null
                ? sendMtopParams.getExtraDataMap().get("pluginId") : "");
        jsonObject.put("sessionId", sid);

        String templateId = "";
        String templateVersion = "";
        if (app != null) {
            AppModel appModel = app.getData(AppModel.class);
            if (appModel != null && appModel.getAppInfoModel() != null) {
                jsonObject.put("deployVersion", appModel.getAppInfoModel().getVersion());
                jsonObject.put("developerVersion", appModel.getAppInfoModel().getDeveloperVersion());
                if (appModel.getAppInfoModel().getTemplateConfig() != null) {
                    templateId = appModel.getAppInfoModel().getTemplateConfig().getTemplateId();
                    templateVersion = appModel.getAppInfoModel().getTemplateConfig().getTemplateVersion();
                    jsonObject.put("templateId", templateId);
                    jsonObject.put("templateIdVersion", templateVersion);
                }
                if (appModel.getExtendInfos() != null) {
                    jsonObject.put("bizType", String.valueOf(appModel.getExtendInfos().getInteger("bizType")));
                    jsonObject.put("subBizType", String.valueOf(appModel.getExtendInfos().getInteger("subBizType")));
                }
            }
        }

        RVProxy.get(TRVMonitor.class).trackAlarm(false, "Triver", "mtop",
                sendMtopResponse.errorCode, sendMtopResponse.errorMsg, jsonObject.toString());
        if (isCloudFunctionApi(sendMtopParams) && sendMtopParams.getHeaders() != null && sendMtopParams.getDataMap() != null) {
            monitorCloudFunctionFail(app != null ? app.getAppId() : "", sid, sendMtopParams.getDataMap().get("fcName"),
                    sendMtopParams.getDataMap().get("handler"), sendMtopResponse.errorCode, sendMtopResponse.errorMsg,
                    timeCost, pluginId, templateId, templateVersion);
        }
    }

    @Override
    public void requestAsync(final App app, final SendMtopParams mtopRequestModel, final Callback callback) {
        if (callback == null) {
            return;
        }

        final long start = System.currentTimeMillis();
        // Final so the anonymous listener can capture it. Whichever listener method fires writes
        // its fields before calling the callback.
        final SendMtopResponse result = new SendMtopResponse();
        // Unlike requestSync, a null model is accepted here and reported as invalid. Neither of
        // these early exits writes a flow log.
        if (mtopRequestModel == null || TextUtils.isEmpty(mtopRequestModel.api)) {
            result.errorMsg = String.valueOf(2);
            result.errorCode = "invalid parameter!";
            callback.onResult(result);
            return;
        }

        if (null != app) {
            Page page = app.getActivePage();
            RVProxy.get(RVMonitor.class).performanceLog("start sendMtopAsync, api = " + mtopRequestModel.api, "sendMtopAsync", app.getAppId(),
                    page != null ? page.getPageURI() : "", new HashMap<String, Object>());
        }

        if (null != app) {
            // Same cache hook as requestSync. It returns null unless overridden, and unlike the
            // sync path, exceptions from it are not caught here.
            String response = getRequestCache(app, mtopRequestModel.api, mtopRequestModel.v, mtopRequestModel.getDataMap());
            if (response != null) {
                result.data = response.getBytes();
                result.success = true;
                RVProxy.get(RVMonitor.class).performance("sendMtopHintCache", new HashMap<String, Object>() {{
                    put("api", mtopRequestModel.api);
                    put("method", "sendMtopAsync");
                }}, null, null, null);
                if (null != app) {
                    Page page = app.getActivePage();
                    RVProxy.get(RVMonitor.class).performanceLog("end sendMtopAsync, hit cache, api = " + mtopRequestModel.api, "sendMtopAsync", app.getAppId(),
                            page != null ? page.getPageURI() : "", new HashMap<String, Object>());
                }
                callback.onResult(result);
                return;
            }
        }

        final MtopBusiness mtopBusiness = buildMtopBusiness(app, mtopRequestModel);
        if (mtopBusiness == null) {
            result.success = false;
            result.errorCode = "20";
            result.errorMsg = "不支持的账号实例";
            callback.onResult(result);
            return;
        }

        //监听对应的业务返回
        mtopBusiness.registerListener(new IRemoteBaseListener() {

            @Override
            public void onSuccess(int requestType, final MtopResponse response, BaseOutDo baseOutDo, Object mtopResponseClass) {
                result.errorCode = response.getRetCode();
                result.errorMsg = response.getRetMsg();
                result.data = response.getBytedata();
                result.success = response.isApiSuccess();
                result.headers = response.getHeaderFields();
                // Offers the raw response bytes to the cache hook before the caller sees them. In
                // this class the hook does nothing.
                putRequestCache(app, mtopRequestModel.api, mtopRequestModel.v, mtopRequestModel.getDataMap(),
                        response.getBytedata());
                callback.onResult(result);
                
                if (null != app) {
                    Page page = app.getActivePage();
                    RVProxy.get(RVMonitor.class).performanceLog("end sendMtopAsync, api = " + mtopRequestModel.api, "sendMtopAsync", app.getAppId(),
                            page != null ? page.getPageURI() : "", new HashMap<String, Object>());
                }
                RVCountDispatcher.MtopEvent event = new RVCountDispatcher.MtopEvent();
                event.subtype = 1;
                RVProxy.get(RVCountDispatcher.class).dispatch(event);

                event.subtype = 3;
                event.duration = System.currentTimeMillis() - start;
                RVProxy.get(RVCountDispatcher.class).dispatch(event);
                RVProxy.get(RVMonitor.class).flowLog("MTOP_REQUEST_SUCCESS","async" + TOOL_SPLIT
                        + mtopRequestModel.api + TOOL_SPLIT
                        + mtopRequestModel.v + TOOL_SPLIT
                        +"TimeCost= "+event.duration, "Api", "", null, null);
                monitorSession(mtopBusiness);
                if (!isPrefetchJob(mtopRequestModel)) {
                    monitorMTopSuccess(app, mtopRequestModel, event.duration);
                }
            }

            @Override
            public void onSystemError(int requestType, MtopResponse response, Object mtopResponseClass) {
                onError(requestType, response, mtopResponseClass);
                tokenExipire(app, result.errorCode, response.getBytedata(), mtopRequestModel);
                RVProxy.get(RVMonitor.class).flowLog("MTOP_REQEUST_FAILED", "async" + TOOL_SPLIT
                        + mtopRequestModel.api + TOOL_SPLIT
                        + mtopRequestModel.v + TOOL_SPLIT
                        + result.errorCode + result.errorMsg, "Api", "", null, null);
            }

            @Override
            public void onError(int requestType, final MtopResponse response, Object mtopResponseClass) {
                result.errorCode = response.getRetCode();
                result.errorMsg = response.getRetMsg();
                result.data = response.getBytedata();
                result.success = response.isApiSuccess();
                callback.onResult(result);
                tokenExipire(app, result.errorCode, result.data, mtopRequestModel);
                errorMonitor(app, mtopRequestModel, response);
                RVProxy.get(RVMonitor.class).flowLog("MTOP_REQEUST_FAILED", mtopRequestModel.api + TOOL_SPLIT
                        + mtopRequestModel.v + TOOL_SPLIT
                        + result.errorCode + result.errorMsg, "Api", "", null, null);
                if (!isPrefetchJob(mtopRequestModel)) {
                    monitorMTopFail(app, mtopRequestModel, result, System.currentTimeMillis() - start);
                }
            }
        });

        //开始请求
        mtopBusiness.startRequest();
    }

    /**
     * Records a failed response three ways: a RV_MTOP_ERROR error carrying the api, version, HTTP
     * response code and the bizdata header; an error log line such as "[Mtop Error] CODE, MSG";
     * and a subtype 2 count event. A null response records nothing. The request's header map is
     * read directly, so it must be non-null here.
     */
    private void errorMonitor(App app, SendMtopParams mtopRequestModel, MtopResponse response) {
        if (response == null) {
            return;
        }
        Map<String, Object> extraInfo = new HashMap<>();
        extraInfo.put("mtopApi", response.getApi());
        extraInfo.put("mtopVersion", response.getV());
        extraInfo.put("responseCode", response.getResponseCode());
        Map<String, String> params = new HashMap<>();
        params.put("bizdata", mtopRequestModel.getHeaders().get(MtopHeadUtils.KEY_BIZ_DATA));

        RVProxy.get(RVMonitor.class).error(app != null ? app.getActivePage() : null,
                "RV_MTOP_ERROR", response.getRetCode(), response.getRetMsg(), params, extraInfo);
        RVProxy.get(RVMonitor.class).errorLog("Mtop",
                "[Mtop Error] " + response.getRetCode() + ", " + response.getRetMsg(),
                "Mtop", "", "", null);
        RVCountDispatcher.MtopEvent event = new RVCountDispatcher.MtopEvent();
        event.subtype = 2;
        RVProxy.get(RVCountDispatcher.class).dispatch(event);
    }

    @Override
    public SendMtopResponse requestInnerSync(SendMtopParams sendMtopParams) {
        MtopBusiness mtopBusiness = buildMtopBusinessInner(sendMtopParams);
        if (mtopBusiness == null) {
            SendMtopResponse sendMtopResponse = new SendMtopResponse();
            sendMtopResponse.success = false;
            sendMtopResponse.errorCode = "20";
            sendMtopResponse.errorMsg = "不支持的账号实例";
            return sendMtopResponse;
        }
        long start = System.currentTimeMillis();
        SendMtopResponse result;
        try {
            RVLogger.d(RVLogger.makeLogTag(TAG), "mtop sync request , api: " + sendMtopParams.api);
            MtopResponse mtopResponse = mtopBusiness.syncRequest();
            RVLogger.d(RVLogger.makeLogTag(TAG), "mtop sync success , api: " + sendMtopParams.api + ", duration: " + (System.currentTimeMillis() - start));
            // buildResponse decides success. A null response or a null body counts as failure even
            // when mtop reported API success.
            result = buildResponse(mtopResponse);
            if (result.success) {
                RVCountDispatcher.MtopEvent event = new RVCountDispatcher.MtopEvent();
                event.subtype = 1;
                RVProxy.get(RVCountDispatcher.class).dispatch(event);

                event.subtype = 3;
                event.duration = System.currentTimeMillis() - start;
                RVProxy.get(RVCountDispatcher.class).dispatch(event);
                monitorSession(mtopBusiness);
            } else {
                errorMonitor();
            }
        } catch (Exception e) {
            RVLogger.e(RVLogger.makeLogTag(TAG), "mtop sync failed , api: " + sendMtopParams.api
                    + ", message: " + e.getMessage()
                    + ", duration: " + (System.currentTimeMillis() - start));
            result = new SendMtopResponse();
            result.success = false;
            result.errorCode = e.getMessage();
            result.errorMsg = e.getMessage();
            errorMonitor();
        }
        return result;
    }

    /**
     * Clears the stored ISV access token and the local user when either sign of expiry is found.
     * One sign is the return code itself; the other is the body's "ret" field. The storage key
     * pairs the app's auth appkey with a permission key built from the app-key header plus
     * "token". Both checks can fire for the same response, and clearing twice has the same effect
     * as once.
     */
    private void tokenExipire(App app, String code, byte[] data, SendMtopParams mtopRequestModel) {
        if (TextUtils.equals(code, "FAIL_SYS_TOPAUTH_ACCESSTOKENEXPIRED_ERROR")) {
            // remove
            RVProxy.get(KVStorageProxy.class).remove(TRVOpenAuthHelper.getAuthAppkey(app),
                    TRVOpenAuthHelper.buildPermissionKey(app,
                            mtopRequestModel.getHeaders().get(MtopHeadUtils.KEY_APP_KEY) + "token"));
            MtopPermissionUtils.clearLocalUser(app);
        }
        if (data != null) {
            try {
                // Decodes the body with the platform default charset. A body that is not a JSON
                // object raises JSONException, which is only logged.
                String ret = new String(data);
                JSONObject jsonObject = JSONObject.parseObject(ret);
                // getString on a JSON array returns its serialized text, so only a ret array
                // holding exactly that one string matches. A ret array with a second entry does
                // not match.
                if (jsonObject != null && TextUtils.equals("[\"FAIL_SYS_AUTH_CHECK_FAILED::TOPAUTH_ACCESSTOKEN_EXPIRED\"]", jsonObject.getString("ret"))) {
                    // remove
                    RVProxy.get(KVStorageProxy.class).remove(TRVOpenAuthHelper.getAuthAppkey(app),
                            TRVOpenAuthHelper.buildPermissionKey(app,
                                    mtopRequestModel.getHeaders().get(MtopHeadUtils.KEY_APP_KEY) + "token"));
                    MtopPermissionUtils.clearLocalUser(app);
                }
            } catch (JSONException e) {
                RVLogger.w(Log.getStackTraceString(e));
            }

        }
    }

    @Override
    public void requestInnerAsync(SendMtopParams sendMtopParams, final Callback callback) {
        final MtopBusiness mtopBusiness = buildMtopBusinessInner(sendMtopParams);
        if (mtopBusiness == null) {
            SendMtopResponse sendMtopResponse = new SendMtopResponse();
            sendMtopResponse.success = false;
            sendMtopResponse.errorCode = "20";
            sendMtopResponse.errorMsg = "不支持的账号实例";
            callback.onResult(sendMtopResponse);
            errorMonitor();
            return;
        }
        final long start = System.currentTimeMillis();
        RVLogger.d(RVLogger.makeLogTag(TAG), "mtop async request , api:" + sendMtopParams.api);
        mtopBusiness.registerListener(new IRemoteBaseListener() {
            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                onError(i, mtopResponse, o);
            }

            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                RVLogger.d(RVLogger.makeLogTag(TAG), "mtop async success , api: " + mtopResponse.getApi() + ", duration: " + (System.currentTimeMillis() - start));
                try {
                    // The success listener can still deliver a failed result, because
                    // buildResponse returns failure for an empty body or an API error. In that
                    // case a subtype 2 count is dispatched instead of the success counts.
                    SendMtopResponse result = buildResponse(mtopResponse);
                    if (result.success) {
                        callback.onResult(result);
                        RVCountDispatcher.MtopEvent event = new RVCountDispatcher.MtopEvent();
                        event.subtype = 1;
                        RVProxy.get(RVCountDispatcher.class).dispatch(event);

                        event.subtype = 3;
                        event.duration = System.currentTimeMillis() - start;
                        RVProxy.get(RVCountDispatcher.class).dispatch(event);
                        monitorSession(mtopBusiness);
                    } else {
                        callback.onResult(result);
                        errorMonitor();
                    }
                } catch (Exception e) {
                    SendMtopResponse sendMtopResponse = new SendMtopResponse();
                    sendMtopResponse.success = false;
                    sendMtopResponse.errorCode = e.getMessage();
                    sendMtopResponse.errorMsg = e.getMessage();
                    callback.onResult(sendMtopResponse);
                    errorMonitor();
                }
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                // Logs the code, message and elapsed time, and writes an error log. It then
                // delivers the buildResponse mapping, which keeps the body when one is present,
                // followed by a subtype 2 count event.
                RVLogger.e(RVLogger.makeLogTag(TAG), "mtop async failed , api: " + mtopResponse.getApi()
                        + ", code: " + mtopResponse.getRetCode()
                        + ", msg: " + mtopResponse.getRetMsg()
                        + ", duration: " + (System.currentTimeMillis() - start));
                try {
                    RVProxy.get(RVMonitor.class).errorLog("Mtop",
                            "[Mtop Error] " + mtopResponse.getRetCode() + ", " + mtopResponse.getRetMsg(),
                            "Mtop", "", "", null);
                    SendMtopResponse result = buildResponse(mtopResponse);
                    callback.onResult(result);
                    errorMonitor();
                } catch (Exception e) {
                    SendMtopResponse sendMtopResponse = new SendMtopResponse();
                    sendMtopResponse.success = false;
                    sendMtopResponse.errorCode = e.getMessage();
                    sendMtopResponse.errorMsg = e.getMessage();
                    callback.onResult(sendMtopResponse);
                    errorMonitor();
                }

            }
        });
        mtopBusiness.startRequest();
    }

    @Override
    public boolean isSupportAccountSite(String accountSite) {
        return !TextUtils.isEmpty(MtopAccountSiteUtils.getInstanceId(accountSite));
    }

    /**
     * build mtop business for inner app
     * @param sendMtopParams
     * @return
     */
    protected MtopBusiness buildMtopBusinessInner(SendMtopParams sendMtopParams) {
        MtopRequest request = new MtopRequest();
        request.setData(JSONObject.toJSONString(sendMtopParams.getDataMap()));
        request.setApiName(sendMtopParams.api);
        request.setVersion(sendMtopParams.v);
        request.setNeedEcode(sendMtopParams.needLogin);
        request.setNeedSession(sendMtopParams.needLogin);
        Mtop mtop = getMtopInstance("INNER", sendMtopParams);
        if (!RVProxy.get(RVConfigService.class).getConfigBoolean(MTOP_INNER_MULTI_DOWNGRADE, false)) {
             if (!TextUtils.isEmpty(sendMtopParams.accountSite)) {
                String instanceId = MtopAccountSiteUtils.getInstanceId(sendMtopParams.accountSite);
                if (!TextUtils.isEmpty(instanceId)) {
                    mtop = getMtopInstance(instanceId, sendMtopParams);
                }
            }
        }
        String defaultTtid = mtop.getMtopConfig().ttid;
        MtopBusiness mtopBusiness = MtopBusiness.build(mtop, request, TextUtils.isEmpty(sendMtopParams.ttid) ?
                defaultTtid : sendMtopParams.ttid);
        configMtopBusinessInner(mtopBusiness, sendMtopParams);
        if (mtopBusiness != null && sendMtopParams != null && enableMtopTrace()) {
            mtopBusiness.setPTraceId(getSessionId(sendMtopParams.getStartParams()));
        }
        return mtopBusiness;
    }

    /**
     * config mtop business for inner app
     * @param mtopBusiness
     * @param sendMtopParams
     */
    protected void configMtopBusinessInner (MtopBusiness mtopBusiness,
                                            SendMtopParams sendMtopParams){
        if (TextUtils.isEmpty(sendMtopParams.accountSite) || "taobao".equals(sendMtopParams.accountSite)) {
            mtopBusiness.setCustomDomain("guide-acs.m.taobao.com", "guide-acs.wapa.taobao.com", "");
        }
        final String key = MTOP_SET_INNER_PAGE_INFO_KEY;
        final String value = RVProxy.get(RVConfigService.class).getConfig(key, null);
        if (TextUtils.equals(value, "yes")) {
            mtopBusiness.setPageName("");
            if(sendMtopParams.getHeaders()!=null){
                mtopBusiness.setPageUrl(sendMtopParams.getHeaders().get(MtopHeadUtils.KEY_X_PAGE_URL));
            }
        }
        // Looking up ORIGINALJSON by its own upper-cased name resolves to ORIGINALJSON itself.
        mtopBusiness.setJsonType(JsonTypeEnum.valueOf(JsonTypeEnum.ORIGINALJSON.name().toUpperCase()));
        mtopBusiness.setBizId(60);
    }

    /**
     * Builds the app-scoped request and resolves which Mtop instance and account site to use. It
     * mutates mtopRequestModel.accountSite, which configMtopBussiness reads afterwards when
     * choosing domains. Returns null only when a caller-supplied account site is unknown. When
     * accountSite is empty, app must be non-null, because its id and AppModel are read.
     */
    protected MtopBusiness buildMtopBusiness(App app, SendMtopParams mtopRequestModel) {
        MtopRequest request = new MtopRequest();
        request.setApiName(mtopRequestModel.api);
        request.setVersion(mtopRequestModel.v);
        // Need-ecode decision. With the config "true": a third-party app uses forceLogin, or true
        // when it is null; any other app uses needLogin. Without the config, forceLogin is used,
        // or false when it is null. For example, an absent config and a null forceLogin give false
        // whatever needLogin says.
        String forceLogin = RVProxy.get(RVConfigService.class).getConfig(MTOP_NEEDLOGIN_FORCE, null);
        if (TextUtils.equals(forceLogin, "true")) {
            if (AppPermissionUtils.isThirdPartyApp(app)) {
                request.setNeedEcode(mtopRequestModel.forceLogin != null ? mtopRequestModel.forceLogin : true);
            } else {
                request.setNeedEcode(mtopRequestModel.needLogin);
            }
        } else {
            request.setNeedEcode(mtopRequestModel.forceLogin != null ? mtopRequestModel.forceLogin : false);
        }
        request.setNeedSession(mtopRequestModel.needLogin);
        // dataParams holds the map itself, and data holds its JSON text only when the map is
        // non-null.
        request.dataParams = mtopRequestModel.getDataMap();
        if (mtopRequestModel.getDataMap() != null) {
            request.setData(JSONObject.toJSONString(mtopRequestModel.getDataMap()));
        }
        String instanceId = null;
        try {
            instanceId = MtopAccountSiteUtils.getInstanceId(mtopRequestModel.accountSite);
        } catch (Throwable throwable) {
            RVLogger.w(Log.getStackTraceString(throwable));
        }
        // A non-empty but unmapped site aborts the build. An empty site, or one whose lookup threw
        // and left the id null while the site was empty, starts from the INNER instance.
        if (TextUtils.isEmpty(instanceId)) {
            if (!TextUtils.isEmpty(mtopRequestModel.accountSite)) {
                return null;
            }
            instanceId = "INNER";
        }
        Mtop mtop = getMtopInstance(instanceId, mtopRequestModel);
        // With no site from the caller, the site is derived. A plugin request whose pluginId
        // differs from the app id goes to addPluginSiteParams. Otherwise the app's extend info
        // "instanceSite" is used when present.
        if (TextUtils.isEmpty(mtopRequestModel.accountSite)) {
            if (!TextUtils.isEmpty(mtopRequestModel.pluginId) && !TextUtils.isEmpty(app.getAppId())
                    && !app.getAppId().equals(mtopRequestModel.pluginId)) {
                //当前的network要变为pluginId的model
                AppPermissionUtils.addPluginSiteParams(mtopRequestModel, app, mtopRequestModel.pluginId);
            } else {
                AppModel appModel = app.getData(AppModel.class);
                if (appModel != null) {
                    JSONObject extendInfo = appModel.getExtendInfos();
                    if (extendInfo != null) {
                        String accountSite = extendInfo.getString("instanceSite");
                        if (!TextUtils.isEmpty(accountSite)) {
                            mtopRequestModel.accountSite = accountSite;
                        }
                    }
                }
            }
        }
        // Re-resolves the instance after the site may have been filled in above. A derived site
        // that maps to no id leaves the current instance unchanged.
        if (!TextUtils.isEmpty(mtopRequestModel.accountSite)) {
            String accountSiteId = MtopAccountSiteUtils.getInstanceId(mtopRequestModel.accountSite);
            if (!TextUtils.isEmpty(accountSiteId)) {
                mtop = getMtopInstance(accountSiteId, mtopRequestModel);
            }
        }
        // The extension is consulted only when no site has been found yet. Any exception here is
        // logged as MTOP_EXTENSION_NULL, and the previously chosen instance is kept.
        try {
            //获取业务是否在特殊的全大区部署
            if (TextUtils.isEmpty(mtopRequestModel.accountSite) && RVProxy.get(IMtopExtension.class) != null) {
                String instanceSite = RVProxy.get(IMtopExtension.class).getMtopInstanceSite();
                if (!TextUtils.isEmpty(instanceSite)) {
                    String accountSiteId = MtopAccountSiteUtils.getInstanceId(instanceSite);
                    if (!TextUtils.isEmpty(accountSiteId)) {
                        mtopRequestModel.accountSite = instanceSite;
                        mtop = getMtopInstance(accountSiteId, mtopRequestModel);
                    }
                }
            }
        } catch (Exception e) {
            RVProxy.get(RVMonitor.class).errorLog("Mtop",
                    "MTOP_EXTENSION_NULL",
                    "Mtop", "", "", null);
        }
        // The instance's configured ttid is the fallback when the caller gives none.
        String defaultTtid = mtop.getMtopConfig().ttid;

        MtopBusiness mtopBusiness = MtopBusiness.build(mtop,
                request, TextUtils.isEmpty(mtopRequestModel.ttid) ? defaultTtid : mtopRequestModel.ttid);
        configMtopBussiness(app, mtopBusiness, mtopRequestModel);
        // The trace id is the app's start-parameter session id, and only when tracing is enabled
        // by config.
        if (mtopBusiness != null && app != null && enableMtopTrace()) {
            mtopBusiness.setPTraceId(getSessionId(app.getStartParams()));
        }
        // Mtop-level caching is requested only when the caller sets useCache. This is separate
        // from the getRequestCache hook.
        if (mtopBusiness != null && mtopRequestModel.useCache) {
            mtopBusiness.useCache();
        }
        return mtopBusiness;
    }

    /**
     * Applies per-request settings in a fixed order. Default-site domains are set first and then
     * replaced by mpHost for the AliApp group, and caller headers are added before the x-ua header
     * map. The header map is read for minikey before any null check, so headers must be non-null.
     * It then resolves the ISV open-api flags and publishes or clears the access token in XState.
     */
    protected void configMtopBussiness(App app, MtopBusiness mtopBusiness, SendMtopParams sendMtopParams) {

        // This site check ignores case, unlike the inner variant. The three domains come from
        // getDomain, so a subclass can change them.
        if (TextUtils.isEmpty(sendMtopParams.accountSite) || "taobao".equalsIgnoreCase(sendMtopParams.accountSite)) {
            mtopBusiness.setCustomDomain(
                    getDomain(EnvModeEnum.ONLINE, mtopBusiness.getMtopInstance()),
                    getDomain(EnvModeEnum.PREPARE, mtopBusiness.getMtopInstance()),
                    getDomain(EnvModeEnum.TEST, mtopBusiness.getMtopInstance())
            );
        }
        RVLogger.d(TAG, "startParams:" + sendMtopParams.getStartParams() + " userInfo:" + mtopBusiness.mtopProp.userInfo);

        if (sendMtopParams.getParameterMap() != null) {
            for (Map.Entry<String,String> entry : sendMtopParams.getParameterMap().entrySet()) {
                mtopBusiness.addHttpQueryParameter(entry.getKey(), entry.getValue());
            }
        }

        if ("AliApp".equalsIgnoreCase(RVProxy.get(RVEnvironmentService.class).getAppGroup())
                && !TextUtils.isEmpty(sendMtopParams.mpHost)) {
            mtopBusiness.setCustomDomain(sendMtopParams.mpHost);
        }

        // Only "json" or "originaljson" change the output type, mapped by upper-casing. For
        // example, "json" becomes JsonTypeEnum.JSON. Any other value keeps the Mtop default.
        if (!TextUtils.isEmpty(sendMtopParams.dataType) &&
                ("json".equals(sendMtopParams.dataType) || "originaljson".equals(sendMtopParams.dataType))) {
            mtopBusiness.setJsonType(JsonTypeEnum.valueOf(sendMtopParams.dataType.toUpperCase()));
        }

        mtopBusiness.setBizId(60);
        // One timer value sets both the socket and the connection timeout. A zero or negative
        // timer leaves the defaults, and values beyond int range are truncated by the cast.
        if (sendMtopParams.timer > 0) {
            mtopBusiness.setSocketTimeoutMilliSecond((int)sendMtopParams.timer);
            mtopBusiness.setConnectionTimeoutMilliSecond((int)sendMtopParams.timer);
        }

        mtopBusiness.showLoginUI(!AUTO_LOGIN_ONLY.equals(sendMtopParams.sessionOption));

        if (sendMtopParams.wuaFlag > 0) {
            mtopBusiness.useWua();
        }

        String minikey = (String) sendMtopParams.getHeaders().get("x-mini-appkey");
        mtopBusiness.setOpenBiz("mini-app");
        // GET is chosen only when method equals GET's method string exactly. Anything else,
        // including null or a different case, sends POST.
        MethodEnum method = TextUtils.equals(MethodEnum.GET.getMethod(), sendMtopParams.method)
                ? MethodEnum.GET : MethodEnum.POST;
        mtopBusiness.reqMethod(method);
        if(sendMtopParams.getHeaders() !=null){
            mtopBusiness.setMiniAppKey(minikey);
            mtopBusiness.setRequestSourceAppKey(sendMtopParams.getHeaders().get(MtopHeadUtils.KEY_REQ_KEY));
            mtopBusiness.setOpenBizData(sendMtopParams.getHeaders().get(MtopHeadUtils.KEY_BIZ_DATA));
            mtopBusiness.headers(sendMtopParams.getHeaders());
        }
        final Map<String, String> headerMap = new HashMap<>();
        // The caller's userAgent wins. Otherwise one is built from the device, the app group, and
        // the app name and version.
        if (TextUtils.isEmpty(sendMtopParams.userAgent)) {
            headerMap.put("x-ua", getUserAgent(RVProxy.get(RVEnvironmentService.class).getApplicationContext()));
        } else {
            headerMap.put("x-ua", sendMtopParams.userAgent);
        }
        mtopBusiness.headers(headerMap);

        if(sendMtopParams.getHeaders() !=null){
            mtopBusiness.setPageUrl(sendMtopParams.getHeaders().get(MtopHeadUtils.KEY_X_PAGE_URL));
        }
        
        //获取token
        String token = RVProxy.get(KVStorageProxy.class).getString(
                app != null ? TRVOpenAuthHelper.getAuthAppkey(app) : sendMtopParams.getAppId(),
                TRVOpenAuthHelper.buildPermissionKey(app,
                        sendMtopParams.getHeaders().get(MtopHeadUtils.KEY_APP_KEY) + "token"));

        TBAccessToken accessToken = null;
        if (!TextUtils.isEmpty(token)) {
            accessToken = new TBAccessToken(token);
        }

        //兼容老逻辑，灾备开关默认为false
        boolean isDowngraded = RVProxy.get(RVConfigService.class).getConfigBoolean(MTOP_ADD_ISV_DOWNGRADE, false);
        if (isDowngraded) {
            String isAuthDowngraded = RVProxy.get(RVConfigService.class).getConfig(MTOP_AUTH_DOWNGRADE, null);
            if (TextUtils.equals(isAuthDowngraded, "true")) {
                //灾备开关
                sendMtopParams.needAuth = AppPermissionUtils.needAuth(app, sendMtopParams.pluginId);
                if (sendMtopParams.needAuth) {
                    mtopBusiness.mtopProp.apiType = ApiTypeEnum.ISV_OPEN_API;
                    mtopBusiness.mtopProp.isInnerOpen = true;
                    // 如果能取到openAppKey就取，取不到就交给客户端处理
                    if (!TextUtils.isEmpty(minikey)) {
                        mtopBusiness.mtopProp.openAppKey = minikey;
                    }
                    mtopBusiness.addOpenApiParams(minikey, "");
                }
            } else {
                //新的权限校验的逻辑， 在降级开关打开的时候也生效
                sendMtopParams.needAuth = AppPermissionUtils.needAuth(app, sendMtopParams.pluginId);
                //添加ISV头
                if (sendMtopParams.needAuth) {
                    if (!sendMtopParams.ignoreAuth) {
                        mtopBusiness.mtopProp.apiType = ApiTypeEnum.ISV_OPEN_API;
                    }
                    mtopBusiness.mtopProp.isInnerOpen = true;
                    mtopBusiness.mtopProp.openAppKey = minikey;
                    mtopBusiness.mtopProp.accessToken = "";
                }
            }
        } else {
            if (sendMtopParams.isAddISVHeader) {
                // 如果当前接口不是ISV接口，不设置apiType
                if (!sendMtopParams.ignoreAuth) {
                    mtopBusiness.mtopProp.apiType = ApiTypeEnum.ISV_OPEN_API;
                }
                mtopBusiness.mtopProp.isInnerOpen = true;
                // 如果能取到openAppKey就取，取不到就交给客户端处理
                if (!TextUtils.isEmpty(minikey)) {
                    mtopBusiness.mtopProp.openAppKey = minikey;
                }
                mtopBusiness.mtopProp.accessToken = "";
            }
        }

        //set value to xstate
        String key = StringUtils.concatStr(mtopBusiness.getMtopInstance().getInstanceId(), minikey);
        if (accessToken != null && !TextUtils.isEmpty(accessToken.accessToken) && !accessToken.isFailure()) {
            XState.setValue(key, "accessToken", accessToken.accessToken);
        } else {
            XState.removeKey(key, "accessToken");
        }
    }

    /**
     * Returns the shared Mtop instance for the id, created with the application context. The
     * params are not used here, but subclasses receive them.
     */
    protected Mtop getMtopInstance(String instanceId, SendMtopParams mtopRequestModel) {
        return Mtop.instance(instanceId, RVProxy.get(RVEnvironmentService.class).getApplicationContext());
    }

    /**
     * ONLINE returns the fixed mini-app online domain, or its guide variant when the instance's
     * own online domain is the guide host. PREPARE returns a fixed host, and TEST returns "". The
     * final return only covers values the switch does not list.
     */
    protected String getDomain(EnvModeEnum envModeEnum, Mtop mtop) {
        switch (envModeEnum) {
            case ONLINE:
                String onlineDomain = "acs4miniapp-inner.m.taobao.com";
                if (mtop != null && "guide-acs.m.taobao.com".equals(mtop.getMtopConfig().mtopDomain.getDomain(envModeEnum))) {
                    onlineDomain = "guide-acs4miniapp-inner.m.taobao.com";
                }
                return onlineDomain;
            case PREPARE:
                return "guide-acs.wapa.taobao.com";
            case TEST:
                return "";
        }
        return "";
    }

    /**
     * Format: MODEL(Android/RELEASE) GROUP(APPNAME/VERSION) SUFFIX, with the engine's user-agent
     * suffix appended after a space. The context argument is not read; values come from the
     * environment service and Build.
     */
    protected String getUserAgent(Context context) {
        RVEnvironmentService environmentService = RVProxy.get(RVEnvironmentService.class);
        String appVersion = environmentService.getProductVersion();
        String mobileInfo = Build.MODEL;
        String androidVersion = Build.VERSION.RELEASE;
        String appName = environmentService.getAppName();
        String mpInfo = environmentService.getAppGroup() + "(" + appName + "/" + appVersion + ")";
        String userAgent = mobileInfo + "(Android/" + androidVersion + ") "
                + mpInfo + " " + EngineUtils.getUserAgentSuffix();
        return userAgent;
    }

    /**
     * 获取本地缓存
     * @param app
     * @param api
     * @param v
     * @param dataMap
     * @return
     */
    protected String getRequestCache(App app, String api, String v, Map<String, String> dataMap) {
        return null;
    }

    /**
     * 保存数据到缓存
     * @param app
     * @param api
     * @param v
     * @param dataMap
     * @param response
     */
    protected void putRequestCache(App app, String api, String v, Map<String, String> dataMap, byte[] response) {
    }

    /**
     * Cloud-function calls are recognised by an exact match on one of three api names. A null
     * params object gives false.
     */
    private boolean isCloudFunctionApi(SendMtopParams sendMtopParams) {
        if (sendMtopParams != null && (TextUtils.equals(sendMtopParams.api, "mtop.miniapp.cloud.invoke.fc")
                || TextUtils.equals(sendMtopParams.api, "mtop.miniapp.cloud.invoke.top")
                || TextUtils.equals(sendMtopParams.api, "mtop.miniapp.cloud.application.request"))) {
            return true;
        }
        return false;
    }

    /**
     * Reports a CloudFunction stat with status 1.0, the elapsed time and null error fields, so
     * success and failure share one stat shape.
     */
    private void monitorCloudFunctionSuccess(String miniAppId, String sessionId,
                                             String fcName, String handler, double timeCost,
                                             String pluginId, String templateId, String templateVersion) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("miniAppId", miniAppId);
        jsonObject.put("sessionId", sessionId);
        jsonObject.put("pluginId", pluginId);
        jsonObject.put("fcName", fcName);
        jsonObject.put("handler", handler);
        jsonObject.put("errorCode", null);
        jsonObject.put("errorMsg", null);
        jsonObject.put("templateId", templateId);
        jsonObject.put("templateVersion", templateVersion);

        JSONObject others = new JSONObject();
        others.put("timeCost", timeCost);
        others.put("status", 1.0);
        RVProxy.get(TRVMonitor.class).trackStat("Triver", "CloudFunction", jsonObject, others);
    }

    /**
     * Compares the userInfo the request was sent with against the user id Mtop resolves for it. A
     * counter is raised only when userInfo is not "DEFAULT" and the two differ. For example,
     * userInfo "DEFAULT" never counts. Any exception is only logged, so monitoring cannot break a
     * request.
     */
    private void monitorSession(MtopBusiness mtopBusiness) {
        try {
            String userInfo = mtopBusiness.mtopProp.userInfo;
            final String userId = mtopBusiness.getMtopInstance().getMultiAccountUserId(userInfo);
            String defaultUserInfo = "DEFAULT";
            if (!defaultUserInfo.equals(userInfo) && !TextUtils.equals(userInfo, userId)) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("userInfo", userInfo);
                jsonObject.put("userId", userId);
                RVProxy.get(TRVMonitor.class).trackCounter("Triver", "MtopSession", 1, jsonObject.toJSONString());
            }
            RVLogger.d(TAG, "mtop request userInfo:" + userInfo + " userId:" + userId);
        } catch (Throwable throwable) {
            RVLogger.w(Log.getStackTraceString(throwable));
        }
    }

    /**
     * Same stat as the success variant, with status 0.0 and the response's error code and message
     * filled in.
     */
    private void monitorCloudFunctionFail(String miniAppId, String sessionId,
                                          String fcName, String handler,
                                          String errorCode, String errorMsg,
                                          double timeCost, String pluginId,
                                          String templateId, String templateVersion) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("miniAppId", miniAppId);
        jsonObject.put("sessionId", sessionId);
        jsonObject.put("pluginId", pluginId);
        jsonObject.put("fcName", fcName);
        jsonObject.put("handler", handler);
        jsonObject.put("errorCode", errorCode);
        jsonObject.put("errorMsg", errorMsg);
        jsonObject.put("templateId", templateId);
        jsonObject.put("templateVersion", templateVersion);
        JSONObject others = new JSONObject();
        others.put("timeCost", timeCost);
        others.put("status", 0.0);
        RVProxy.get(TRVMonitor.class).trackStat("Triver", "CloudFunction", jsonObject, others);
    }

    /**
     * Count-only failure report: a subtype 2 event with no error log or error event, used by the
     * inner paths.
     */
    private void errorMonitor() {
        RVCountDispatcher.MtopEvent event = new RVCountDispatcher.MtopEvent();
        event.subtype = 2;
        RVProxy.get(RVCountDispatcher.class).dispatch(event);
    }

    /**
     * Maps a raw response for the inner paths. A null response gives code MTOP_RESPONSE_NULL with
     * a fixed message. A null body gives a failure with the return code and message and no data,
     * even if the API succeeded. Otherwise success follows isApiSuccess, the body is always
     * copied, and the error fields are set only on failure.
     */
    protected SendMtopResponse buildResponse(MtopResponse mtopResponse) {
        SendMtopResponse sendMtopResponse = new SendMtopResponse();
        if (mtopResponse == null) {
            sendMtopResponse.success = false;
            sendMtopResponse.errorCode = "MTOP_RESPONSE_NULL";
            sendMtopResponse.errorMsg = "网络请求异常";
            RVProxy.get(RVMonitor.class).errorLog(
                    "Mtop", "MTOP_RESPONSE_NULL",
                    "Mtop", "", "", null);
            return sendMtopResponse;
        }

        if (mtopResponse.getBytedata() == null) {
            RVProxy.get(RVMonitor.class).errorLog(
                    "Mtop", "mtop response data is null",
                    "Mtop", "", "", null);
            RVLogger.d("[mtop]", "response data is null");
            sendMtopResponse.success = false;
            sendMtopResponse.errorCode = mtopResponse.getRetCode();
            sendMtopResponse.errorMsg = mtopResponse.getRetMsg();
            return sendMtopResponse;
        }

        if (mtopResponse.isApiSuccess()) {
            sendMtopResponse.success = true;
            sendMtopResponse.data = mtopResponse.getBytedata();
        } else {
            sendMtopResponse.success = false;
            sendMtopResponse.errorCode = mtopResponse.getRetCode();
            sendMtopResponse.errorMsg = mtopResponse.getRetMsg();
            sendMtopResponse.data = mtopResponse.getBytedata();
        }
        return sendMtopResponse;
    }

}
