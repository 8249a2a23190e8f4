/*
 * A Weex module that takes JSAPI requests from widget JavaScript, forwards them through the Ariver
 * bridge to native handlers, returns the responses and records monitoring for each call.
 * callAriverAPI goes through handleAsyncJsapiRequest, which posts handleMsgFromJs onto the async
 * handler of H5EventDispatchHandler. callAriverAPISync calls handleMsgFromJs on its own thread and
 * blocks on a latch until the answer arrives or a configured timeout passes. handleMsgFromJs
 * builds a NativeCallContext from the request's "data" object and the render of the current Weex
 * instance, then sends it over the bridge. The bridge callback passes the response to the caller
 * first and then to onApiCallback, which reports success or failure to listeners, monitors and
 * logs. The list of API names to alarm on is loaded lazily from config into mMonitorApiList and
 * reused once loaded.
 */
package com.alibaba.triver.cannal_engine.jsapi;

import android.text.TextUtils;

import com.alibaba.ariver.H5EventDispatchHandler;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.bridge.SendToWorkerCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.ariver.engine.api.bridge.model.SendToNativeCallback;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.cannal_engine.TRWidgetInstance;
import com.alibaba.triver.cannal_engine.common.WidgetCommonUtils;
import com.alibaba.triver.kit.api.appmonitor.TriverLaunchPointer;
import com.alibaba.triver.kit.api.idePanel.IDEPanelUtils;
import com.alibaba.triver.kit.api.orange.TROrangeController;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;
import com.alibaba.triver.kit.api.proxy.ITriverAppMonitorProxy;
import com.alibaba.triver.kit.api.proxy.ITriverMonitorProxy;
import com.alibaba.triver.kit.api.proxy.ITriverToolsProxy;
import com.alibaba.triver.kit.api.utils.AppManagerUtils;
import com.alibaba.triver.kit.api.utils.CommonUtils;
import com.alibaba.triver.trace.remoteLog.RemoteLogPoint;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Destroyable;
import com.taobao.weex.common.WXModule;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * JSAPI Handler.
 */
public class TRWidgetJSAPIHandler extends WXModule implements Destroyable, Serializable {
    private static final String TAG = "TRWidgetJSAPIHandler";
    /**
     * Key of the view id inside the request's "data" object; the value is only used in a warning
     * log.
     */
    private final String VIEW_ID = "viewId";
    /**
     * Null until needMonitor first loads it; if the config group comes back null the field stays
     * null, so loading is tried again on the next call.
     */
    private JSONArray mMonitorApiList = null;

    public TRWidgetJSAPIHandler(){
    }

    /**
     * Asynchronous entry point. Every reply carries the request's callbackId as responseId so the
     * JS side can match it. With no Weex instance or context, or on any exception, it answers at
     * once with success false.
     */
    @JSMethod
    public void callAriverAPI(JSONObject jsonObject, JSCallback jsCallback) {
        final JSONObject ret = new JSONObject();

        try {
            // A null request throws here and lands in the catch below, which answers with success
            // false.
            ret.put("responseId", jsonObject.getString("callbackId"));
            if (mWXSDKInstance == null || mWXSDKInstance.getContext() == null ) {
                JSONObject responseData = new JSONObject();
                responseData.put("success", false);
                ret.put("responseData", responseData);
                jsCallback.invoke(ret);
                return;
            }

            // The callback runs later on the async handler thread and is the only place the real
            // responseData is added to ret.
            handleAsyncJsapiRequest(jsonObject, new SendToWorkerCallback() {
                @Override
                public void onCallBack(JSONObject param) {
                    ret.put("responseData", param);
                    jsCallback.invoke(ret);
                }
            });
        } catch (Throwable e) {
            //异常返回
            JSONObject responseData = new JSONObject();
            responseData.put("success", false);
            ret.put("responseData", responseData);
            jsCallback.invoke(ret);
        }
    }

    /**
     * Blocking entry point; uiThread = false keeps the wait off the UI thread. It returns an empty
     * object when the instance, context or request is missing. It returns only responseId when
     * handlerName is empty, "data" is absent or no render is found.
     */
    @JSMethod(uiThread = false)
    public JSONObject callAriverAPISync(JSONObject jsonObject) {
        final JSONObject ret = new JSONObject();

        if (mWXSDKInstance == null || mWXSDKInstance.getContext() == null || jsonObject == null || jsonObject.isEmpty()) {
            return ret;
        }

        ret.put("responseId", jsonObject.getString("callbackId"));

        String action = jsonObject.getString("handlerName");
        if (TextUtils.isEmpty(action)) {
            RVLogger.e(TAG,
                    "invalid param, handleSyncJsapiRequest action = null");
            return ret;
        } else {
            if (JSONUtils.getJSONObject(jsonObject,"data",null) == null) {
                RVLogger.e(TAG,
                        "invalid param, handleAsyncJsapiRequest data = null");
                return ret;
            }

            Render renderFromWeexInstance = WidgetCommonUtils.getRenderFromWeexInstance(mWXSDKInstance);
            if (renderFromWeexInstance == null) {
                return ret;
            }
            // Wait limit in milliseconds, read from remote config. If no answer comes in time, ret
            // is returned without responseData.
            final int widgetSyncAPITimeout = TROrangeController.widgetSyncAPITimeout();
            final CountDownLatch syncLock = new CountDownLatch(1);
            long time = System.currentTimeMillis();
            // Called directly rather than posted as on the async path, so a bridge that answers
            // synchronously counts the latch down before await starts, and await then returns at
            // once.
            handleMsgFromJs(action, jsonObject, new SendToWorkerCallback() {
                @Override
                public void onCallBack(JSONObject result) {
                    try {
                        long costTime = System.currentTimeMillis() - time;
                        RVLogger.d(TAG,
                                "tinyAppTimeCostLog:" + action + " onReceiveJsapiResult cost "+costTime);
                        if (result != null) {
                            ret.put("responseData", result);
                        }
                    } catch (Exception e) {
                        RVLogger.e(TAG, "sync failed to get byte array", e);
                    } finally {
                        // Counting down in finally releases the waiting thread even if storing the
                        // result throws.
                        syncLock.countDown();
                    }
                }
            });

            try {
                // The boolean from await is ignored, so a timeout and a normal answer both fall
                // through to the same return. An interruption is only logged.
                syncLock.await(widgetSyncAPITimeout, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                RVLogger.e(TAG, "sync lock await error!");
            }

            // Long results are cut for the log: a 350-character result logs its first 200
            // characters followed by "..".
            RVLogger.d(TAG, "sync action " + action + " return Result " + (ret.toString().length() > 200 ? ret.toString().substring(0, 200) + ".." : ret.toString()));
        }
        return ret;

    }


    /**
     * A missing "data" object is only logged and processing continues with null params. An empty
     * handlerName or callbackId stops here and jsCallback is not invoked.
     */
    public void handleAsyncJsapiRequest(final JSONObject jsonObject, final SendToWorkerCallback jsCallback) {
        if (jsonObject == null || jsonObject.isEmpty()) {
            RVLogger.e(TAG,
                    "invalid param, handleAsyncJsapiRequest");
            return;
        } else {
            final String action = jsonObject.getString("handlerName");
            if (TextUtils.isEmpty(action)) {
                RVLogger.e(TAG,
                        "invalid param, handleAsyncJsapiRequest action = null");
                return;
            } else {
                RVLogger.d(TAG, "handleAsyncJsapiRequest " + action);
                if (JSONUtils.getJSONObject(jsonObject,"data",null) == null) {
                    RVLogger.e(TAG,
                            "invalid param, handleAsyncJsapiRequest data = null");
                }
                String callbackId = jsonObject.getString("callbackId");
                if (TextUtils.isEmpty(callbackId)) {
                    RVLogger.e(TAG,
                            "invalid callbackId");
                    return;
                }

                _handleMsgFromJs(action, jsonObject, jsCallback);
                return;
            }
        }
    }

    protected void _handleMsgFromJs(final String action, final JSONObject jsonObject, final SendToWorkerCallback sendToWorkerCallback) {
        // Posting moves the bridge call onto the shared async handler thread instead of the thread
        // that delivered the Weex call.
        H5EventDispatchHandler.getAsyncHandler().post(new Runnable() {
            @Override
            public void run() {
                handleMsgFromJs(action, jsonObject, sendToWorkerCallback);
            }
        });
    }

    protected void handleMsgFromJs(final String action, final JSONObject param, final SendToWorkerCallback sendToWorkerCallback) {
        try {
            // Building the log text calls param's toString; any failure there is swallowed so
            // logging cannot block the call.
            RVLogger.d(TAG, "handleMsgFromJs: " + action + ", param " + param);
        } catch (Throwable ce) {
            //ignore
        }

        try {
            JSONObject data = JSONUtils.getJSONObject(param,"data", null);
            String viewId = JSONUtils.getString(data,VIEW_ID, null);

            // The render comes from the Weex instance rather than from viewId, so the view id
            // plays no part in routing.
            Render renderFromWeexInstance = WidgetCommonUtils.getRenderFromWeexInstance(mWXSDKInstance);
            if (renderFromWeexInstance==null) {
                RVLogger.w(TAG, "handleMsgFromJs: " + action + ", but cannot find viewId for " + viewId);
                return;
            }

            final long startTime = System.currentTimeMillis();
            // The page of the render becomes the call's node, which onApiCallback later uses to
            // reach the page and app. The source is marked "fromWorker".
            final NativeCallContext context = new NativeCallContext.Builder<>()
                    .name(action).
                            params(data).
                            node(renderFromWeexInstance.getPage()).
                            source("fromWorker").
                            build();
            // Empty here; a subclass can override it to observe each call just before it is sent.
            onApiCall(startTime, context);
            // The keepalive flag is ignored. The response reaches the caller before onApiCallback
            // runs, so monitoring work never delays the result.
            renderFromWeexInstance.getEngine().getBridge().sendToNative(context, new SendToNativeCallback() {
                @Override
                public void onCallback(JSONObject response, boolean keepalive) {
                    RVLogger.d(TAG, "handleMsgFromJs: " + action + ", return " + response);
                    if (sendToWorkerCallback != null) {
                        sendToWorkerCallback.onCallBack(response);
                    }
                    onApiCallback(startTime, context, response);
                }
            });
        } catch (Throwable ex) {
            RVLogger.e(TAG, "handleMsgFromJs: " + action + " exception!", ex);
            // Any failure while building or sending the call still answers with INVALID_PARAM, so
            // the sync path's latch is released and async callers get a reply.
            if (sendToWorkerCallback != null) {
                sendToWorkerCallback.onCallBack(BridgeResponse.INVALID_PARAM.get());
            }
        }
    }

    protected void onApiCall(long startTime, NativeCallContext context) {

    }

    /**
     * Monitoring only. Every exception is caught and logged, so nothing here can change the
     * response the caller has already received.
     */
    protected void onApiCallback(long startTime, NativeCallContext context, JSONObject result) {
        try {
            Render render = context.getRender();
            String action = context.getName();
            JSONObject param = context.getParams();

            Page page =  null;
            if (render.getPage() instanceof Page) {
                page = (Page)render.getPage();
            }

            if (page != null && page.getApp() != null) {
                TRWidgetInstance.RenderListener listener = page.getApp().getData(TRWidgetInstance.RenderListener.class);
                // The listener gets a copy with "appx_open_name" removed; the original params,
                // used by the monitoring below, keep that key.
                JSONObject apiParam = param != null ? (JSONObject) param.clone() : null;
                if (apiParam != null && apiParam.containsKey("appx_open_name")) {
                    apiParam.remove("appx_open_name");
                }
                if (listener != null) {
                    listener.onAPICall(action, apiParam);
                }
            }

            // A call counts as successful only if error (default 0) is 0 and hasError is true.
            // Despite its name, hasError is true on success: {} gives true, {"error":0} gives
            // true, {"error":11} gives false, and {"error":"x"} makes getInteger throw, giving
            // false. A null result throws at containsKey and is only logged by the outer catch.
            int error = JSONUtils.getInt(result, "error", 0);
            boolean hasError = false;
            if (result.containsKey("error")) {
                try {
                    hasError = result.getInteger("error") == 0;
                } catch (Exception e) {
                    hasError = false;
                }
            } else {
                hasError = true;
            }
            long endTime = System.currentTimeMillis();
            long costTime = endTime - startTime;
            if (error == 0 && hasError) {
                // For "internalAPI" the name reported to monitors is the inner "method" value.
                String jsApiName = resolveApiName(context.getName(), param);
                monitorAPISuccess(page, jsApiName, param);
                if (page != null) {
                    ITriverToolsProxy toolsProxy = RVProxy.get(ITriverToolsProxy.class);
                    if (toolsProxy.isToolsOpen() && page != null) {
                        RVProxy.get(RVMonitor.class).flowLog(
                                "WORKER_API_SUCCESS",
                                context.getId() + "____" + action + "____" + param + "____" + page.getPageURI() + "____TimeCost=" + costTime,
                                "Api",
                                render.getAppId() != null ? render.getAppId() : "",
                                page.getPageURI(),
                                result
                        );
                    }

                    // The JSAPI stage is committed with status 1.0 on success; the failure branch
                    // below uses 0.0 and also attaches the whole result as text.
                    TriverLaunchPointer triverLaunchPointer = TriverLaunchPointer.build().setApp(page.getApp())
                            .setStartParams(page.getApp() != null ? page.getApp().getStartParams() : null)
                            .setStage("JSAPI")
                            .setStatus(1.0)
                            .create();
                    ITriverAppMonitorProxy appMonitorProxy = RVProxy.get(ITriverAppMonitorProxy.class);
                    appMonitorProxy.commitTriverJSAPI(triverLaunchPointer, jsApiName, (double)error, "");
                }
                // On success no error code or message is passed to the authorization monitor.
                CommonUtils.monitorAuthorizeApi(context,param,page,costTime, jsApiName, null, null);
                RVProxy.get(ITriverMonitorProxy.class).monitorBusiness(param,jsApiName,page,result);
            } else {
                String jsApiName = resolveApiName(context.getName(), param);
                String errorMessage = JSONUtils.getString(result, "errorMessage", "UNKNOWN");
                monitorAPIFail(page, jsApiName, error + "", errorMessage, param);
                ITriverToolsProxy toolsProxy = RVProxy.get(ITriverToolsProxy.class);
                // The flow log and the remote event log are written only when the tools proxy
                // reports tools open and a page exists.
                if (toolsProxy.isToolsOpen() && page != null) {
                    RVProxy.get(RVMonitor.class).flowLog(
                            "WORKER_API_FAILED",
                            context.getId() + "____" + action + "____" + param + "____" + page.getPageURI() + "____TimeCost=" + costTime,
                            "Api",
                            render.getAppId() != null ? render.getAppId() : "",
                            page.getPageURI(),
                            result
                    );

                   if (page != null) {
                        RemoteLogPoint remoteLogPoint = ExtensionPoint.as(RemoteLogPoint.class).node(page.getApp()).create();
                        remoteLogPoint.eventLog(jsApiName, "WORKER_API_FAILED", AppManagerUtils.getSessionId(page),
                                render != null && render.getAppId() != null ? render.getAppId() : "", result);
                    }
                }
                if (page != null) {
                    TriverLaunchPointer triverLaunchPointer = TriverLaunchPointer.build().setApp(page.getApp())
                            .setStartParams(page.getApp() != null ? page.getApp().getStartParams() : null)
                            .setStage("JSAPI")
                            .setStatus(0.0)
                            .create();
                    ITriverAppMonitorProxy appMonitorProxy = RVProxy.get(ITriverAppMonitorProxy.class);
                    appMonitorProxy.commitTriverJSAPI(triverLaunchPointer, jsApiName, (double)error, result.toJSONString());
                }
                CommonUtils.monitorAuthorizeApi(context,param,page,costTime, jsApiName, result.getString("error"), result.getString("message"));
            }
            // Timing goes to the IDE panel for every call, successful or failed, tagged "worker".
            IDEPanelUtils.sendApiTimeCost(action, costTime, param, result, false,
                    startTime, endTime, "worker");
        } catch (Throwable throwable) {
            RVLogger.e(TAG, throwable);
        }
    }

    private void monitorAPISuccess(Page page, String jsApiName, JSONObject params) {
        try {
            if (needMonitor(jsApiName)) {
                App app = page != null ? page.getApp() : null;
                RVProxy.get(ITriverAppMonitorProxy.class)
                        .commitMajorAPIAlarm(true, app, jsApiName, null, null, params);
            }
        } catch (Exception ex) {
            RVLogger.e(TAG, ex);
        }
    }

    private void monitorAPIFail(Page page, String jsApiName, String errorCode, String errorMessage, JSONObject params) {
        try {
            if (needMonitor(jsApiName)) {
                App app = page != null ? page.getApp() : null;
                RVProxy.get(ITriverAppMonitorProxy.class)
                        .commitMajorAPIAlarm(false, app, jsApiName, errorCode, errorMessage, params);
            }
        } catch (Exception ex) {
            RVLogger.e(TAG, ex);
        }
    }

    @Override
    public void destroy() {
    }

    /**
     * Requires mMonitorApiList to be non-null; both callers create a new JSONArray before calling
     * it.
     */
    private void initDefaultMonitorApiList(){
        mMonitorApiList.add("chooseAddress");
        mMonitorApiList.add("addToCart");
        mMonitorApiList.add("favorShop");
        mMonitorApiList.add("checkShopFavoredStatus");
        mMonitorApiList.add("checkGoodsCollectedStatus");
        mMonitorApiList.add("unCollectGoods");
    }

    /**
     * 判断该API是否需要监控，监控列表从配置 triver_important_config 的 monitorAPIList 读取，
     * 配置为空或解析失败时使用默认列表。
     */
    private boolean needMonitor(String jsApiName){
        // Loading outcomes: a null config map leaves the field null and returns false. An empty
        // "monitorAPIList" value or one that fails to parse gives the default list of six names.
        // Otherwise the parsed array is used as is.
        if(mMonitorApiList == null){
            IConfigProxy configProxy = RVProxy.get(IConfigProxy.class);
            Map<String, String> sConfigMap = configProxy.getConfigsByGroup("triver_important_config");
            if (sConfigMap != null) {
                String monitorListString = sConfigMap.get("monitorAPIList");
                if (!TextUtils.isEmpty(monitorListString)) {
                    try {
                        mMonitorApiList = JSON.parseArray(monitorListString);
                    }catch (Exception e) {
                        RVLogger.e(TAG, "parse monitorAPIList error, use default white list", e);
                        mMonitorApiList = new JSONArray();
                        initDefaultMonitorApiList();
                    }
                }
                else {
                    mMonitorApiList = new JSONArray();
                    initDefaultMonitorApiList();
                }
            }
        }
        if(mMonitorApiList != null){
            // Membership is an exact equals check against the array's elements, so names are
            // case-sensitive.
            return mMonitorApiList.contains(jsApiName);
        }
        return false;
    }

    /**
     * Only "internalAPI" is renamed. For example ("internalAPI", {"method":"foo"}) gives "foo",
     * while an empty method or any other name keeps the original. Null params with "internalAPI"
     * throw, which is logged, and the original name is returned.
     */
    private String resolveApiName(String originApiName, JSONObject params) {
        String jsApiName = originApiName;
        try {
            if (TextUtils.equals(originApiName, "internalAPI") && params.containsKey("method")) {
                String method = params.getString("method");
                if (!TextUtils.isEmpty(method)) {
                    jsApiName = method;
                }
            }
        } catch (Exception ex) {
            RVLogger.e(TAG, ex);
        }
        return jsApiName;
    }
}
