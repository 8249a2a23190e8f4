/*
 * Lets widget JavaScript running in a Weex (MUS) instance call Ariver JSAPIs, either
 * asynchronously through a callback or synchronously with a bounded wait. Both paths end in
 * handleMsgFromJs, which finds the Render for the held instance, wraps the action name and its
 * "data" object in a NativeCallContext and sends it over the engine bridge. The async path first
 * validates the request and posts the dispatch to H5EventDispatchHandler's async handler, while
 * the sync path dispatches on the calling thread and blocks on a latch. Every native result goes
 * back to the caller and then to onApiCallback, which reports it to the app's RenderListener and
 * to several monitors. needMonitor lazily loads, from config, the API names that get alarm
 * reports.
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
import com.taobao.android.weex_framework.MUSDKInstance;
import com.taobao.android.weex_framework.bridge.MUSCallback;
import com.taobao.android.weex_framework.module.MUSModule;
import com.taobao.android.weex_framework.ui.MUSMethod;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class TRWidgetJSAPIHandlerV3 extends MUSModule implements Serializable {
    /**
     * Key read from the request's "data" object; it is used only in the warning logged when no
     * Render is found.
     */
    private final String VIEW_ID = "viewId";
    private static final String TAG = "TRWidgetJSAPIHandler";

    /**
     * Stays null until needMonitor first runs, and stays null after that if the config group is
     * unavailable, so the config lookup is repeated on each later call.
     */
    private JSONArray mMonitorApiList = null;

    /**
     * Weak, so this module does not keep the instance alive; once it is collected, get() returns
     * null and that null is handed to the render lookup.
     */
    private WeakReference<MUSDKInstance> mInstanceRef;

    public TRWidgetJSAPIHandlerV3(String s, MUSDKInstance instance) {
        super(s, instance);
        mInstanceRef = new WeakReference<>(instance);
    }

    @MUSMethod(uiThread = false)
    public void callAriverAPI(JSONObject object, MUSCallback callback) {
        final JSONObject ret = new JSONObject();
        try {
            ret.put("responseId", object.getString("callbackId"));
            if (getInstance() == null || getInstance().getContext() == null) {
                JSONObject failedResult = new JSONObject();
                failedResult.put("success", false);
                ret.put("responseData", failedResult);
                callback.invoke(ret);
                return;
            }
            // ret is filled in from the native result, which arrives after the posted dispatch has
            // run.
            handleAsyncJsapiRequest(object, new SendToWorkerCallback() {
                @Override
                public void onCallBack(JSONObject result) {
                    ret.put("responseData", result);
                    callback.invoke(ret);
                }
            });
        } catch (Throwable e) {
            // Any Throwable in the steps above, including one from reading "callbackId", is
            // answered with {"success": false}.
            JSONObject failedResult = new JSONObject();
            failedResult.put("success", false);
            ret.put("responseData", failedResult);
            callback.invoke(ret);
        }
    }

    @MUSMethod(uiThread = false)
    public JSONObject callAriverAPISync(JSONObject object) {
        final JSONObject successResult = new JSONObject();
        if (getInstance() == null || getInstance().getContext() == null) {
            return successResult;
        }
        if (object == null || object.isEmpty()) {
            return successResult;
        }
        successResult.put("responseId", object.getString("callbackId"));
        final String action = object.getString("handlerName");
        if (TextUtils.isEmpty(action)) {
            RVLogger.e(TAG, "invalid param, handleSyncJsapiRequest action = null");
            return successResult;
        }
        JSONObject data = JSONUtils.getJSONObject(object, "data", null);
        if (data == null) {
            RVLogger.e(TAG, "invalid param, handleAsyncJsapiRequest data = null");
            return successResult;
        }

        // The Render is checked here as well because handleMsgFromJs returns without calling back
        // when it is missing, which would otherwise leave the latch waiting for the full timeout.
        Render render = mInstanceRef != null ? WidgetCommonUtils.getRenderFromMuiseInstance(mInstanceRef.get()) : null;
        if (render == null) {
            return successResult;
        }
        // Timeout in milliseconds, from remote config.
        int timeout = TROrangeController.widgetSyncAPITimeout();
        final CountDownLatch syncLock = new CountDownLatch(1);
        final long time = System.currentTimeMillis();
        // Called directly rather than posted, so a native reply that arrives synchronously has
        // already released the latch before await starts.
        handleMsgFromJs(action, object, new SendToWorkerCallback() {
            @Override
            public void onCallBack(JSONObject result) {
                try {
                    long costTime = System.currentTimeMillis() - time;
                    RVLogger.d(TAG, "tinyAppTimeCostLog:" + action + " onReceiveJsapiResult cost " + costTime);
                    if (result != null) {
                        successResult.put("responseData", result);
                    }
                } catch (Exception e) {
                    RVLogger.e(TAG, "sync failed to get byte array", e);
                } finally {
                    // Counting down in finally releases the waiting thread even if storing the
                    // result fails.
                    syncLock.countDown();
                }
            }
        });
        try {
            // The return value of await is ignored. For example, with a timeout of 500 and a reply
            // after 700 ms, the method returns at about 500 ms with no "responseData".
            syncLock.await(timeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            RVLogger.e(TAG, "sync lock await error!");
        }
        // The logged result is cut to its first 200 characters, with ".." appended.
        RVLogger.d(TAG, "sync action " + action + " return Result " + (successResult.toString()
                .length() > 200 ?
                successResult.toString().substring(0, 200) + ".." : successResult.toString()));
        return successResult;
    }

    /**
     * Requires a non-empty request, a non-empty "handlerName" and a non-empty "callbackId". A
     * missing "data" object is only logged and does not stop the request.
     */
    public void handleAsyncJsapiRequest(JSONObject object, final SendToWorkerCallback callback) {
        if (object == null || object.isEmpty()) {
            RVLogger.e(TAG, "invalid param, handleAsyncJsapiRequest");
            return;
        }
        final String action = object.getString("handlerName");
        if (TextUtils.isEmpty(action)) {
            RVLogger.e(TAG, "invalid param, handleAsyncJsapiRequest action = null");
            return;
        }
        RVLogger.d(TAG, "handleAsyncJsapiRequest " + action);
        JSONObject data = JSONUtils.getJSONObject(object, "data", null);
        if (data == null) {
            RVLogger.e(TAG, "invalid param, handleAsyncJsapiRequest data = null");
        }

        final String callbackId = object.getString("callbackId");
        if (TextUtils.isEmpty(callbackId)) {
            RVLogger.e(TAG, "invalid callbackId");
            return;
        }
        _handleMsgFromJs(action, object, callback);
    }

    /**
     * Posting to the shared async handler moves the native dispatch off the thread that made the
     * module call.
     */
    protected void _handleMsgFromJs(final String action, final JSONObject jsonObject, final SendToWorkerCallback sendToWorkerCallback) {
        H5EventDispatchHandler.getAsyncHandler().post(new Runnable() {
            @Override
            public void run() {
                handleMsgFromJs(action, jsonObject, sendToWorkerCallback);
            }
        });
    }

    protected void handleMsgFromJs(final String action, final JSONObject object, final SendToWorkerCallback sendToWorkerCallback) {
        // Logging is wrapped on its own so that a failure while building the log string cannot
        // stop the dispatch.
        try {
            RVLogger.d(TAG, "handleMsgFromJs: " + action + ", param " + object);
        } catch (Throwable th) {

        }
        try {
            JSONObject data = JSONUtils.getJSONObject(object, "data", null);
            final String viewId = JSONUtils.getString(data, VIEW_ID, null);
            // The Render comes from the held instance, not from viewId.
            final Render render = mInstanceRef != null ? WidgetCommonUtils.getRenderFromMuiseInstance(mInstanceRef.get()) : null;
            if (render == null) {
                RVLogger.w(TAG, "handleMsgFromJs: " + action + ", but cannot find viewId for " + viewId);
                return;
            }
            final long startTime = System.currentTimeMillis();
            // The "data" object, which may be null, is sent as params, and the Render's page is
            // the node the call runs against.
            final NativeCallContext context = new NativeCallContext.Builder<>()
                    .name(action)
                    .params(data)
                    .node(render.getPage())
                    .source("fromWorker")
                    .build();
            // Called with the same startTime that onApiCallback later uses to measure the cost.
            onApiCall(startTime, context);
            render.getEngine().getBridge().sendToNative(context, new SendToNativeCallback() {
                @Override
                public void onCallback(JSONObject result, boolean complete) {
                    RVLogger.d(TAG, "handleMsgFromJs: " + action + ", return " + result);
                    if (sendToWorkerCallback != null) {
                        sendToWorkerCallback.onCallBack(result);
                    }
                    onApiCallback(startTime, context, result);
                }
            });
        } catch (Throwable e) {
            RVLogger.e(TAG, "handleMsgFromJs: " + action + " exception!", e);
            if (sendToWorkerCallback != null) {
                // Exceptions thrown while setting up the call reach the caller as
                // BridgeResponse.INVALID_PARAM.
                sendToWorkerCallback.onCallBack(BridgeResponse.INVALID_PARAM.get());
            }
        }
    }

    /**
     * Empty hook that subclasses can override; it runs just before the call is sent to native.
     */
    protected void onApiCall(long startTime, NativeCallContext context) {
    }

    protected void onApiCallback(long startTime, NativeCallContext context, JSONObject result) {
        // Every step sits in one try block, so a failure in any monitor or listener is logged and
        // never reaches the bridge callback.
        try {
            Render render = context.getRender();
            String apiName = context.getName();
            JSONObject params = context.getParams();
            // page is null when the render's node is not a Page. In that case the listener step is
            // skipped and the monitors receive a null page.
            Page page = render.getPage() instanceof Page ? (Page) render.getPage() : null;
            if (page != null && page.getApp() != null) {
                TRWidgetInstance.RenderListener renderListener = page.getApp().getData(TRWidgetInstance.RenderListener.class);
                // The params are cloned so that removing appx_open_name for the listener leaves
                // params intact for the monitoring below. Null params stay null.
                JSONObject copyParam = params != null ? (JSONObject) params.clone() : null;
                if (copyParam != null && copyParam.containsKey("appx_open_name")) {
                    copyParam.remove("appx_open_name");
                }
                if (renderListener != null) {
                    renderListener.onAPICall(apiName, copyParam);
                }
            }
            int errorCode = JSONUtils.getInt(result, "error", 0);
            boolean success = false;
            // A result is a success when it has no "error" key, or when "error" reads as the
            // integer 0. If reading it throws, success stays false. For example, {"error": 11}
            // gives errorCode 11 and takes the failure branch, while {"data": 1} counts as a
            // success.
            if (result.containsKey("error")) {
                try {
                    success = result.getInteger("error") == 0;
                } catch (Exception e) {

                }
            } else {
                success = true;
            }
            long end = System.currentTimeMillis();
            long costTime = (end - startTime);
            if (errorCode != 0 || !success) {
                // For "internalAPI" calls, reports use the name carried in the "method" param.
                String realApiName = resolveApiName(context.getName(), params);
                String errorMessage = JSONUtils.getString(result, "errorMessage", "UNKNOWN");
                monitorAPIFail(page, realApiName, "" + errorCode, errorMessage, params);

                // The detailed flow log and the remote event log are written only while the tools
                // proxy reports that it is open.
                if (RVProxy.get(ITriverToolsProxy.class).isToolsOpen() && page != null) {
                    RVProxy.get(RVMonitor.class).flowLog("WORKER_API_FAILED",
                            context.getId() + "____" + apiName + "____" + params + "____" +
                                    page.getPageURI() + "____TimeCost=" + costTime, "Api", render.getAppId() == null ? "" : render.getAppId(),
                            page.getPageURI(), result);
                    if (page != null) {
                        ExtensionPoint.as(RemoteLogPoint.class).node(page.getApp()).create().eventLog(realApiName, "WORKER_API_FAILED", AppManagerUtils.getSessionId(page),
                                (render != null && render.getAppId() != null) ? render.getAppId() : "", result);
                    }
                }
                if (page != null) {
                    // The launch pointer's status is 0 for a failure and 1 for a success. Only
                    // failures send the full result JSON as the message.
                    TriverLaunchPointer pointer = TriverLaunchPointer.build().setApp(page.getApp())
                            .setStartParams(page.getApp() != null ? page.getApp().getStartParams() : null)
                            .setStage("JSAPI").setStatus(0).create();
                    RVProxy.get(ITriverAppMonitorProxy.class).commitTriverJSAPI(pointer, realApiName, errorCode, result.toJSONString());
                }
                // Failures pass the result's "error" and "message" strings, while the success
                // branch below passes nulls.
                CommonUtils.monitorAuthorizeApi(context, params, page, costTime, realApiName,
                        result.getString("error"), result.getString("message"));
            } else {
                String realApiName = resolveApiName(context.getName(), params);
                monitorAPISuccess(page, realApiName, params);
                if (page != null) {
                    if (RVProxy.get(ITriverToolsProxy.class).isToolsOpen() && page != null) {
                        RVProxy.get(RVMonitor.class).flowLog("WORKER_API_SUCCESS",
                                context.getId() + "____" + apiName + "____" + params + "____" +
                                        page.getPageURI() + "____TimeCost=" + costTime,
                                "Api", render.getAppId() == null ? "" : render.getAppId(), page.getPageURI(), result);
                    }
                    TriverLaunchPointer pointer = TriverLaunchPointer.build().setApp(page.getApp())
                            .setStartParams(page.getApp() != null ? page.getApp().getStartParams() : null)
                            .setStage("JSAPI").setStatus(1).create();
                    RVProxy.get(ITriverAppMonitorProxy.class).commitTriverJSAPI(pointer, realApiName, errorCode, "");
                }
                CommonUtils.monitorAuthorizeApi(context, params, page, costTime, realApiName, null, null);
                // Only successful calls are handed to the business monitor.
                RVProxy.get(ITriverMonitorProxy.class).monitorBusiness(params, realApiName, page, result);
            }
            // Runs for both outcomes and tags the timing with the "worker" source.
            IDEPanelUtils.sendApiTimeCost(apiName, costTime, params, result, false, startTime, end, "worker");
        } catch (Throwable e) {
            RVLogger.e(TAG, e);
        }
    }

    /**
     * Sends an alarm only for API names in the monitored list; exceptions are swallowed so that
     * reporting cannot disturb the caller.
     */
    private void monitorAPISuccess(Page page, String apiName, JSONObject params) {
        try {
            if (needMonitor(apiName)) {
                App app = page != null ? page.getApp() : null;
                RVProxy.get(ITriverAppMonitorProxy.class).commitMajorAPIAlarm(true, app, apiName, null, null, params);
            }
        } catch (Exception e) {
            RVLogger.e(TAG, e);
        }
    }

    /**
     * The failure counterpart of monitorAPISuccess; it sends the error code and message along with
     * the params.
     */
    private void monitorAPIFail(Page page, String apiName, String errorCode, String errorMessage, JSONObject params) {
        try {
            if (needMonitor(apiName)) {
                App app = page != null ? page.getApp() : null;
                RVProxy.get(ITriverAppMonitorProxy.class).commitMajorAPIAlarm(false, app, apiName, errorCode, errorMessage, params);
            }
        } catch (Exception e) {
            RVLogger.e(TAG, e);
        }
    }

    /**
     * Expects mMonitorApiList to be assigned already. The two callers set it to a fresh JSONArray
     * just before calling this.
     */
    private void initDefaultMonitorApiList() {
        mMonitorApiList.add("chooseAddress");
        mMonitorApiList.add("addToCart");
        mMonitorApiList.add("favorShop");
        mMonitorApiList.add("checkShopFavoredStatus");
        mMonitorApiList.add("checkGoodsCollectedStatus");
        mMonitorApiList.add("unCollectGoods");
    }

    /**
     * On first use, parses the "monitorAPIList" entry of the "triver_important_config" group as a
     * JSON array, for example ["addToCart"], so that only addToCart is monitored. An empty entry
     * or a parse error falls back to the six default names. A null config group leaves the list
     * null and returns false.
     */
    private boolean needMonitor(String action) {

        if (mMonitorApiList ==  null) {
            Map<String, String> configs = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_important_config");
            if (configs != null) {
                String monitorAPIStr = configs.get("monitorAPIList");
                if (!TextUtils.isEmpty(monitorAPIStr)) {
                    try {
                        mMonitorApiList = JSON.parseArray(monitorAPIStr);
                    } catch (Exception e) {
                        RVLogger.e(TAG, "parse monitorAPIList error, use default white list", e);
                        mMonitorApiList = new JSONArray();
                        initDefaultMonitorApiList();
                    }
                } else {
                    mMonitorApiList = new JSONArray();
                    initDefaultMonitorApiList();
                }
            }
        }
        if (mMonitorApiList != null) {
            return mMonitorApiList.contains(action);
        }
        return false;
    }

    /**
     * internalAPI need special handling: the real API name is carried in the "method" param.
     */
    private String resolveApiName(String name, JSONObject params) {
        try {
            // For example, "internalAPI" with params {"method": "addToCart"} resolves to
            // "addToCart". An empty "method" keeps "internalAPI", and null params throw, which is
            // caught so the original name is returned.
            if (TextUtils.equals(name, "internalAPI") && params.containsKey("method")) {
                String realName = params.getString("method");
                if (!TextUtils.isEmpty(realName)) {
                    return realName;
                }
            }
        } catch (Exception e) {
            RVLogger.e(TAG, e);
        }
        return name;
    }

}
