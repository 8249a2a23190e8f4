/*
 * WindVane plugin that carries JS API calls from a PHA web view into the Triver engine bridge.
 * execute checks the callback context, finds the TriverActivity behind the web view along with its
 * App and active Page, and rejects actions on the remote black list. It then wraps the action name
 * and parsed params and passes them to handleMsgFromJs. That method runs on the urgent executor,
 * builds a NativeCallContext for the page and sends it through the engine bridge. The bridge's
 * JSON reply returns through a SendToWorkerCallback, which execute turns into a WVResult success
 * or failure.
 */
package com.alibaba.triver.pha_engine;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.RVEngine;
import com.alibaba.ariver.engine.api.bridge.SendToWorkerCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.ariver.engine.api.bridge.model.SendToNativeCallback;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.TriverActivity;
import com.alibaba.triver.kit.api.orange.TROrangeController;

import java.util.List;

public class PHAJsApiHandler extends WVApiPlugin {

    private static final String TAG = "PHAJsApiHandler";

    @Override
    public boolean execute(final String action, String params, final WVCallBackContext wvCallBackContext) {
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
        Context context = wvCallBackContext.getWebview().getContext();
        TriverActivity activity = null;
        // The web view's context may be a MutableContextWrapper around the activity, in which case
        // its base context is cast. A failed cast is swallowed and leaves activity null, as does
        // any other context type, which leads to the UNSUPPORT_ENVIRONMENT error below.
        if (context instanceof MutableContextWrapper) {
            try {
                activity = (TriverActivity) ((MutableContextWrapper) context).getBaseContext();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (context instanceof TriverActivity) {
            activity = (TriverActivity) context;
        }
        // All environment failures use error code 10 with a distinct message:
        // UNSUPPORT_ENVIRONMENT when no TriverActivity is found, INVALID_ENVIRONMENT for a missing
        // app or page, and FORBIDDEN_ACTION for a black-listed action.
        if (activity == null) {
            WVResult wvResult = new WVResult();
            wvResult.setResult("HY_FAILED");
            wvResult.addData("error", "10");
            wvResult.addData("errorMessage", "UNSUPPORT_ENVIRONMENT");
            wvCallBackContext.error(wvResult);
            RVLogger.e(TAG, "execute: context is " + (context != null ? context.getClass().getSimpleName() : "null"));
            return true;
        }
        final App app = activity.getApp();
        if (app == null) {
            WVResult wvResult = new WVResult();
            wvResult.setResult("HY_FAILED");
            wvResult.addData("error", "10");
            wvResult.addData("errorMessage", "INVALID_ENVIRONMENT");
            wvCallBackContext.error(wvResult);
            RVLogger.e(TAG, "execute: app is null");
            return true;
        }
        final Page page = app.getActivePage();
        if (page == null) {
            WVResult wvResult = new WVResult();
            wvResult.setResult("HY_FAILED");
            wvResult.addData("error", "10");
            wvResult.addData("errorMessage", "INVALID_ENVIRONMENT");
            wvCallBackContext.error(wvResult);
            RVLogger.e(TAG, "execute: page is null");
            return true;
        }
        // The black list is read on every call, so a change to it applies from the next call on; a
        // null list lets every action through.
        List<String> blackList = TROrangeController.getPHAApiBlackList();
        if (blackList != null && blackList.contains(action)) {
            WVResult wvResult = new WVResult();
            wvResult.setResult("HY_FAILED");
            wvResult.addData("error", "10");
            wvResult.addData("errorMessage", "FORBIDDEN_ACTION");
            wvCallBackContext.error(wvResult);
            RVLogger.e(TAG, "execute: " + action + "is forbidden");
            return true;
        }
        // Builds {handlerName: action, data: {...}}; for example, params {"a":1} give data {a: 1}.
        // Empty or unparseable params give an empty data object, and a parse failure is only
        // logged. The raw params string is also passed on unchanged as originalData.
        JSONObject innerParams = new JSONObject();
        innerParams.put("handlerName", action);
        JSONObject dataObject = null;
        if (!TextUtils.isEmpty(params)) {
            try {
                dataObject = JSON.parseObject(params);
            } catch (Exception e) {
                RVLogger.e(TAG, "execute: params parse error", e);
            }
        }
        innerParams.put("data", dataObject == null ? new JSONObject() : dataObject);
        handleMsgFromJs(wvCallBackContext.getToken(), app, page, action, innerParams, new SendToWorkerCallback() {
            @Override
            public void onCallBack(JSONObject result) {
                // Any non-null error key in the reply sends HY_FAILED; otherwise HY_SUCCESS is
                // sent. In both cases the whole reply, converted from fastjson to org.json, is the
                // data, and a failed conversion leaves that data null. A null reply, as sent when
                // the app, engine or router is missing, produces a bare error.
                if (result != null) {
                    Object error = result.get("error");
                    String resultStr  = result.toJSONString();
                    org.json.JSONObject jsonResult = null;
                    try {
                        jsonResult = new org.json.JSONObject(resultStr);
                    } catch (Exception e) {
                        RVLogger.e(TAG, "execute: result parse error", e);
                    }
                    if (error != null) {
                        WVResult wvResult = new WVResult();
                        wvResult.setResult("HY_FAILED");
                        wvResult.setData(jsonResult);
                        wvCallBackContext.error(wvResult);
                    } else {
                        WVResult wvResult = new WVResult();
                        wvResult.setResult("HY_SUCCESS");
                        wvResult.setSuccess();
                        wvResult.setData(jsonResult);
                        wvCallBackContext.success(wvResult);
                    }
                } else {
                    wvCallBackContext.error();
                }
            }
        }, params);
        return true;
    }

    /**
     * The WindVane callback token becomes the call id, and jsonObject must carry the data key
     * built by execute. Nothing here blocks the caller; results arrive later through
     * sendToWorkerCallback.
     */
    private void handleMsgFromJs(final String id, final App app, final Page page,
                                 final String action, final JSONObject jsonObject, final SendToWorkerCallback sendToWorkerCallback,
                                 final String originalData) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    // A missing data key yields null params, which are still passed into the call
                    // context and the logs.
                    JSONObject params = JSONUtils.getJSONObject(jsonObject, "data", null);
                    if (app == null) {
                        RVLogger.e(TAG, "handleMsgFromJs: app is null");
                        if (sendToWorkerCallback != null) {
                            sendToWorkerCallback.onCallBack(null);
                        }
                        return;
                    }
                    RVEngine engine = app.getEngineProxy();
                    // A missing or destroyed engine, or a missing router, ends the task with a
                    // null result, so JS gets a bare error.
                    if (engine == null || engine.isDestroyed()) {
                        RVLogger.e(TAG, "handleMsgFromJs: engine is null or is destroyed, action: " + action + " params: " + params);
                        if (sendToWorkerCallback != null) {
                            sendToWorkerCallback.onCallBack(null);
                        }
                        return;
                    }
                    if (engine.getEngineRouter() == null) {
                        RVLogger.e(TAG, "handleMsgFromJs: engineRouter is null, action: " + action + " params: " + params);
                        if (sendToWorkerCallback != null) {
                            sendToWorkerCallback.onCallBack(null);
                        }
                        return;
                    }
                    // startTime feeds only the cost log written when the bridge answers.
                    final long startTime = System.currentTimeMillis();
                    // The call is marked async and as coming from a worker, and is bound to the
                    // active page and its render, so the bridge handles it like a worker call for
                    // that page.
                    final NativeCallContext context = new NativeCallContext.Builder<>()
                            .name(action)
                            .params(params)
                            .node(page)
                            .id(id)
                            .render(page.getRender())
                            .source("fromWorker")
                            .originalData(originalData)
                            .callMode("async")
                            .build();
                    // The bridge's reply data is forwarded as it is, and the boolean result flag
                    // is ignored. Success or failure is therefore judged only by the error key in
                    // execute's callback.
                    engine.getBridge().sendToNative(context, new SendToNativeCallback() {
                        @Override
                        public void onCallback(JSONObject data, boolean result) {
                            RVLogger.e(TAG, "handleMsgFromJs: " + action + " execute cost " + (System.currentTimeMillis() - startTime) + "ms");
                            if (sendToWorkerCallback != null) {
                                sendToWorkerCallback.onCallBack(data);
                            }
                        }
                    }, true);
                } catch (Throwable t) {
                    // Any throwable raised while building or sending the call is answered with the
                    // INVALID_PARAM response, so JS still gets a reply.
                    RVLogger.e(TAG, "handleMsgFromJs: " + action + " exception!", t);
                    if (sendToWorkerCallback != null) {
                        sendToWorkerCallback.onCallBack(BridgeResponse.INVALID_PARAM.get());
                    }
                }
            }
        };
        // Posting to the shared urgent executor lets execute return to WindVane before the native
        // call is made.
        RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.URGENT).execute(task);
    }

}
