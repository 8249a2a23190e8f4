/*
 * Sends container network requests through the Mtop SDK, either blocking or with callbacks. Each
 * call first goes through buildMtopBusiness, which fills the MtopRequest, may switch one app-info
 * API to POST, and then calls configMtopBusiness for headers, trace id, JSON type, biz id, domains
 * and optional page info. Every raw response passes through buildResponse, which decides success.
 * Successful calls dispatch count events of subtype 1 and then subtype 3 with the duration, and
 * run a session check. Failures dispatch subtype 2 through errorMonitor. Subclasses can override
 * the protected builders, the Mtop instance lookup and the response mapping.
 */
package com.alibaba.triver.inside.impl;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.integration.RVMain;
import com.alibaba.ariver.integration.ipc.server.RVAppRecord;
import com.alibaba.ariver.jsapi.logging.TRVMonitor;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.mtop.monitor.RVCountDispatcher;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.container.AppManager;
import com.alibaba.triver.kit.api.model.RequestParams;
import com.alibaba.triver.kit.api.model.ResponseDO;
import com.alibaba.triver.kit.api.orange.TBShopOrangeController;
import com.alibaba.triver.kit.api.proxy.INetworkProxy;
import com.alibaba.triver.kit.api.utils.AppManagerUtils;
import com.alibaba.triver.kit.api.utils.TRiverUrlUtils;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.MtopBusiness;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.JsonTypeEnum;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

/**
 * Keeps no fields besides TAG; each call builds its own MtopBusiness and its own start time.
 */
public class MtopProxyImpl implements INetworkProxy {

    private static final String TAG = "TriverMtop";

    @Override
    public ResponseDO execute(RequestParams requestParams) {
        MtopBusiness mtopBusiness = buildMtopBusiness(requestParams);
        final long start = System.currentTimeMillis();
        try {
            RVLogger.d(RVLogger.makeLogTag(TAG), "mtop sync request , api: " + requestParams.api );
            MtopResponse response = mtopBusiness.syncRequest();
            RVLogger.d(RVLogger.makeLogTag(TAG), "mtop sync success , api: " + requestParams.api + ", duration: " + (System.currentTimeMillis() - start));
            ResponseDO responseDO = buildResponse(response);
            if(responseDO.success) {
                RVCountDispatcher.MtopEvent mtopEvent = new RVCountDispatcher.MtopEvent();
                // One event object is dispatched twice: first as subtype 1, then changed to
                // subtype 3 with the elapsed milliseconds.
                mtopEvent.subtype = 1;
                RVProxy.get(RVCountDispatcher.class).dispatch(mtopEvent);
                mtopEvent.subtype = 3;
                mtopEvent.duration = System.currentTimeMillis() - start;
                RVProxy.get(RVCountDispatcher.class).dispatch(mtopEvent);
                monitorSession(mtopBusiness);
            }else {
                errorMonitor();
            }
            return responseDO;
        } catch (Exception e) {
            RVLogger.e(RVLogger.makeLogTag(TAG), "mtop sync failed , api: " + requestParams.api + ", message: " + e.getMessage() + ", duration: " + (System.currentTimeMillis() - start));
            ResponseDO responseDO = new ResponseDO();
            responseDO.success = false;
            responseDO.errorCode = e.getMessage();
            responseDO.errorMsg = e.getMessage();
            errorMonitor();
            return responseDO;
        }
    }

    @Override
    public void executeAsync(RequestParams requestParams, final RequestListener requestListener) {
        final MtopBusiness mtopBusiness = buildMtopBusiness(requestParams);
        final long start = System.currentTimeMillis();
        RVLogger.d(RVLogger.makeLogTag(TAG), "mtop async request , api:" + requestParams.api);
        mtopBusiness.registerListener(new IRemoteBaseListener() {
            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                // System errors take the same logging, error-log and failure path as ordinary
                // errors.
                onError(i, mtopResponse, o);
            }

            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                RVLogger.d(RVLogger.makeLogTag(TAG), "mtop async success , api: " + mtopResponse.getApi() + ", duration: " + (System.currentTimeMillis() - start));
                try {
                    ResponseDO responseDO = buildResponse(mtopResponse);
                    if (responseDO.success) {
                        // The count events run before the listener. An exception from the listener
                        // is only logged, so one request reaches a single callback.
                        RVCountDispatcher.MtopEvent mtopEvent = new RVCountDispatcher.MtopEvent();
                        mtopEvent.subtype = 1;
                        RVProxy.get(RVCountDispatcher.class).dispatch(mtopEvent);
                        mtopEvent.subtype = 3;
                        mtopEvent.duration = System.currentTimeMillis() - start;
                        RVProxy.get(RVCountDispatcher.class).dispatch(mtopEvent);
                        monitorSession(mtopBusiness);
                        try {
                            requestListener.onSuccess(responseDO);
                        } catch (Exception e) {
                            RVLogger.e(RVLogger.makeLogTag(TAG), "mtop async success callback failed , api: " + mtopResponse.getApi() + ", message: " + e.getMessage());
                        }
                    }else {
                        // The listener hears about the business failure first, and the failure
                        // count is dispatched after it. An exception thrown from this onFailure
                        // falls into the outer catch, which calls onFailure again with the
                        // exception message.
                        requestListener.onFailure(responseDO);
                        errorMonitor();
                    }
                } catch (Exception e) {
                    // Reached when buildResponse, the dispatches or onFailure throw. The exception
                    // message fills both errorCode and errorMsg.
                    ResponseDO responseDO = new ResponseDO();
                    responseDO.success = false;
                    responseDO.errorCode = e.getMessage();
                    responseDO.errorMsg = e.getMessage();
                    requestListener.onFailure(responseDO);
                    errorMonitor();
                }
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                RVLogger.e(RVLogger.makeLogTag(TAG), "mtop async failed , api: " + mtopResponse.getApi() + ", code: " + mtopResponse.getRetCode() + ", msg: " + mtopResponse.getRetMsg() + ", duration: " + (System.currentTimeMillis() - start));
                try {
                    RVProxy.get(RVMonitor.class).errorLog("Mtop", "[Mtop Error] " + mtopResponse.getRetCode() + ", " + mtopResponse.getRetMsg(), "Mtop", "", "", null);
                    // The mapped response goes to onFailure whatever its success flag, because the
                    // SDK has already reported this call as an error.
                    ResponseDO responseDO = buildResponse(mtopResponse);
                    requestListener.onFailure(responseDO);
                    errorMonitor();
                } catch (Exception e) {
                    ResponseDO responseDO = new ResponseDO();
                    responseDO.success = false;
                    responseDO.errorCode = e.getMessage();
                    responseDO.errorMsg = e.getMessage();
                    requestListener.onFailure(responseDO);
                    errorMonitor();
                }
            }
        });
        mtopBusiness.startRequest();

    }

    /**
     * Failure counter: a fresh event with subtype 2 and no duration. It runs after each failed
     * sync or async outcome.
     */
    private void errorMonitor() {
        RVCountDispatcher.MtopEvent mtopEvent = new RVCountDispatcher.MtopEvent();
        mtopEvent.subtype = 2;
        RVProxy.get(RVCountDispatcher.class).dispatch(mtopEvent);
    }

    protected MtopBusiness buildMtopBusiness(RequestParams requestParams) {
        MtopRequest mtopRequest = new MtopRequest();
        // The whole parameter map, serialized as JSON, becomes the request data. needLogin drives
        // both the ecode flag and the session flag.
        mtopRequest.setData(JSONObject.toJSONString(requestParams.toMap()));
        mtopRequest.setApiName(requestParams.api);
        mtopRequest.setVersion(requestParams.version);
        mtopRequest.setNeedEcode(requestParams.needLogin);
        mtopRequest.setNeedSession(requestParams.needLogin);
        // Uses the Mtop instance tagged INNER, and that instance's configured ttid.
        Mtop mtop = getMtopInstance("INNER", requestParams);
        MtopBusiness mtopBusiness = MtopBusiness.build(mtop, mtopRequest, mtop.getMtopConfig().ttid);
        //appInfo 请求在 ori_url 超过配置长度时改用 POST
        if (!TBShopOrangeController.disableAppInfoPostMethod() && requestParams != null
            && requestParams.getStartParams() != null) {
            // Only the app-info API is checked. The check also needs start params and runs unless
            // the remote switch disables it.
            if (TextUtils.equals(requestParams.api, "mtop.taobao.miniapp.fusion.appinfo.get")) {
                Bundle startParams = requestParams.getStartParams();
                // 重点处理的几个shop应用
                if ("3000000002368391".equals(requestParams.getAppId()) || TRiverUrlUtils.isShop(startParams)) {
                    String oriUrl = startParams.getString("ori_url");
                    // For example, with a configured maximum of 1000 and an ori_url of 1500
                    // characters, the request goes as POST. An empty or missing ori_url keeps the
                    // default method.
                    if (!TextUtils.isEmpty(oriUrl) && oriUrl.length() > TBShopOrangeController.maxLengthToAppInfoPostMethod()) {
                        mtopBusiness.reqMethod(MethodEnum.POST);
                    }
                }
            }
        }
        // Runs last, after any method change. Subclasses override it to change headers, domains or
        // page info.
        configMtopBusiness(mtopBusiness, requestParams);
        return mtopBusiness;
    }

    protected void configMtopBusiness(MtopBusiness mtopBusiness, RequestParams requestParams) {
        // Headers are set only when the map has at least one entry.
        if (requestParams.headers != null && requestParams.headers.size() > 0) {
            mtopBusiness.headers(requestParams.headers);
        }

        try {
            // The trace id is the session id taken from the start params. Any Throwable here is
            // only logged, so the request still goes out without it.
            String sessionId = AppManagerUtils.getSessionId(getStartParams(requestParams));
            mtopBusiness.setPTraceId(sessionId);
        } catch (Throwable e) {
            RVLogger.w(Log.getStackTraceString(e));
        }

        // Resolves to ORIGINALJSON, because the constant's name is already upper case.
        mtopBusiness.setJsonType(JsonTypeEnum.valueOf(JsonTypeEnum.ORIGINALJSON.name().toUpperCase()));
        mtopBusiness.setBizId(60);
        mtopBusiness.setCustomDomain(
            "guide-acs.m.taobao.com",
            "guide-acs.wapa.taobao.com",
            "");
        // Page info is replaced only when the config value is exactly "yes". With the default
        // null, Mtop's own page url and name stay as they are.
        String setInnerPageInfoNull = RVProxy.get(RVConfigService.class).getConfig("mtop_setInnerPageInfoNull", null);
        if (TextUtils.equals(setInnerPageInfoNull, "yes")) {
            // The page url is rebuilt from whitelisted start-url parameters, and the page name is
            // then cleared.
            mtopBusiness.setPageUrl(getXPageUrl(getStartParams(requestParams)));
            try {
                mtopBusiness.setPageName("");
            } catch (Throwable e) {
                RVLogger.w(Log.getStackTraceString(e));
            }
        }
    }

    // 优先取请求自带的启动参数，否则取应用记录中的启动参数
    protected Bundle getStartParams(RequestParams requestParams) {
        // Lookup order is app id, then start token, then app record. Returns null when no record
        // is found.
        if (requestParams.getStartParams() != null) {
            return requestParams.getStartParams();
        }

        RVAppRecord rvAppRecord = RVMain.getAppRecord(
            AppManager.getInstance().getStartToken(requestParams.getAppId()));
        if (rvAppRecord != null) {
            return rvAppRecord.getStartParams();
        }
        return null;
    }

    protected Mtop getMtopInstance(String instanceTag, RequestParams requestParams) {
        // Looks up the Mtop instance for the tag, using the application context from the
        // environment service.
        return Mtop.instance(instanceTag, RVProxy.get(RVEnvironmentService.class).getApplicationContext());
    }

    /**
     * Counts a MtopSession event when the request's userInfo is not "DEFAULT" and differs from the
     * user id the instance resolves for it. For example, userInfo "a" resolving to "b" is counted,
     * but "DEFAULT" never is. Any Throwable is only logged, so monitoring cannot fail a successful
     * request.
     */
    private void monitorSession(MtopBusiness mtop) {
        try {
            String userInfo = mtop.mtopProp.userInfo;
            String userId = mtop.getMtopInstance().getMultiAccountUserId(userInfo);
            if (!"DEFAULT".equals(userInfo) && !TextUtils.equals(userInfo, userId)) {
                JSONObject extProps = new JSONObject();
                extProps.put("userInfo", userInfo);
                extProps.put("userId", userId);
                RVProxy.get(TRVMonitor.class).trackCounter("Triver", "MtopSession", 1, extProps.toJSONString());
            }

            RVLogger.d(TAG, "mtop request userInfo:" + userInfo + " userId:" + userId);
        } catch (Throwable e) {
            RVLogger.w(Log.getStackTraceString(e));
        }
    }

    /**
     * Checks three cases in order: a null response, then null byte data, then the API success
     * flag. A null response gets the fixed code MTOP_RESPONSE_NULL, and each of these cases
     * carries no data.
     */
    protected ResponseDO buildResponse(MtopResponse mtopResponse) {
        ResponseDO response = new ResponseDO();

        if (mtopResponse == null) {
            response.success = false;
            response.errorCode = "MTOP_RESPONSE_NULL";
            response.errorMsg = "网络请求异常";
            RVProxy.get(RVMonitor.class).errorLog("Mtop", "MTOP_RESPONSE_NULL", "Mtop", "", "", null);
            return response;
        }

        if (mtopResponse.getBytedata() == null) {
            // 响应 data 为空
            RVProxy.get(RVMonitor.class).errorLog("Mtop", "mtop response data is null", "Mtop", "", "", null);
            RVLogger.d("[mtop]", "response data is null");
            response.success = false;
            response.errorCode = mtopResponse.getRetCode();
            response.errorMsg = mtopResponse.getRetMsg();
            return response;
        }

        if (mtopResponse.isApiSuccess()) {
            response.success = true;
            response.data = mtopResponse.getBytedata();
        } else {
            response.success = false;
            response.errorCode = mtopResponse.getRetCode();
            response.errorMsg = mtopResponse.getRetMsg();
            response.data = mtopResponse.getBytedata();
        }

        return response;
    }

    /**
     * 用启动 url 中白名单内的参数拼出 xPageUrl
     */
    public static String getXPageUrl(Bundle xPageUrlParams) {
        // Appends each whitelisted key in list order, with its value read from the start url, onto
        // a fixed base. With the default list, the result carries sellerId, shopId, isShop and
        // _ariver_appid.
        String url = TRiverUrlUtils.getUrl(xPageUrlParams);
        Uri.Builder builder = Uri.parse("https://m.duanqu.com").buildUpon();
        String[] keys = getXPageUrlParamsWitheList();
        // When the whitelist is null, the bare base url is returned.
        if (keys != null) {
            for (String key : keys) {
                if (builder != null) {
                    builder.appendQueryParameter(key, TRiverUrlUtils.getUrlParamByKey(url, key));
                }
            }
        }
        return builder.toString();
    }

    /**
     * 从配置读取 xPageUrl 参数白名单，逗号分隔
     */
    private static String[] getXPageUrlParamsWitheList() {
        String[] xPageUrlParamsWitheList = null;
        try {
            // The default whitelist is used when the config service has no value. An empty config
            // string, or an exception, leaves the result null.
            String xPageUrlParamsWithLisCfg = RVProxy.get(RVConfigService.class).getConfig("xpageUrlParamsWitheList", "sellerId,shopId,isShop,_ariver_appid");
            if (!TextUtils.isEmpty(xPageUrlParamsWithLisCfg)) {
                xPageUrlParamsWitheList = xPageUrlParamsWithLisCfg.split(",");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return xPageUrlParamsWitheList;
    }


}
