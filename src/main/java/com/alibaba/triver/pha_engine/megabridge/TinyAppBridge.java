/*
 * Bridges JavaScript in a UC web view to native mini-app abilities and reports results to the page
 * as tinyApp.onCallback(refId, status, payload) calls. call validates the request and the hosting
 * activity, app and active page, then hands a {handlerName, data} message to handleMsgFromJs. On
 * the URGENT executor, handleMsgFromJs checks the engine and sends a megaAbility native call
 * through the engine bridge. The callback in call sorts each response into success or failure,
 * treating an error key or a wrapped KEY_MEGA_ERROR payload as failure. All script evaluation is
 * routed to the main thread through the web view.
 */
package com.alibaba.triver.pha_engine.megabridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.RVEngine;
import com.alibaba.ariver.engine.api.bridge.SendToWorkerCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.model.SendToNativeCallback;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.TriverActivity;
import com.alibaba.triver.pha_engine.megabridge.megainvoker.TinyNativeContext;
import com.taobao.pha.core.utils.LogUtils;
import com.uc.webview.export.WebView;

import java.io.Serializable;
import java.util.HashMap;

public class TinyAppBridge implements Handler.Callback, Serializable {

    private static final String TAG = "TinyAppEngine";
    /**
     * Prefix of every script sent back; the page must define tinyApp.onCallback taking the request
     * id, a status string and an optional payload.
     */
    private static final String NATIVE_TO_JS_CALLBACK_PREFIX = "javascript:tinyApp.onCallback";
    private Context mContext;
    private WebView mWebView;
    private final Handler mHandler;

    public TinyAppBridge(Context context, WebView webView) {
        mContext = context;
        mWebView = webView;

        mHandler = new Handler(Looper.getMainLooper(), this);
    }

    /**
     * Invoked from page script off the main thread, as web view JavaScript interfaces are, which
     * is why every reply goes through valuateJavascriptOnUiThread.
     */
    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    public void call(final String refId, String module, final String method, final String params) {
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(method)) {
            LogUtils.loge(TAG, "pha module or method is empty refId = ["+refId+"]");
            // Here the status is the plain text 'module or method is empty' and no payload
            // argument follows it.
            valuateJavascriptOnUiThread(NATIVE_TO_JS_CALLBACK_PREFIX +
                    "(" + toJsString(refId) + ",'" + "module or method is empty" + "');");
            return;
        }

        // Only a TriverActivity can supply the App, so any other host context fails with error 10
        // before params are parsed.
        if (!(mContext instanceof TriverActivity)) {
            WVResult result = new WVResult();
            result.setResult("HY_FAILED");
            result.addData("error", "10");
            result.addData("errorMessage", "UNSUPPORT_ENVIRONMENT");
            RVLogger.e(TAG, "execute: context is " + (mContext != null ? mContext.getClass().getSimpleName() : "null"));
            sendErrorMsg(refId, result.toJsonString());
            return;
        }

        App app = ((TriverActivity)mContext).getApp();
        if (app == null) {
            WVResult result = new WVResult();
            result.setResult("HY_FAILED");
            result.addData("error", "10");
            result.addData("errorMessage", "INVALID_ENVIRONMENT");
            RVLogger.e(TAG, "execute: app is null");
            sendErrorMsg(refId, result.toJsonString());
            return;
        }

        final Page page = app.getActivePage();
        if (page == null) {
            WVResult result = new WVResult();
            result.setResult("HY_FAILED");
            result.addData("error", "10");
            result.addData("errorMessage", "INVALID_ENVIRONMENT");
            RVLogger.e(TAG, "execute: page is null");
            sendErrorMsg(refId, result.toJsonString());
            return;
        }

        // Empty or unparseable params fall back to an empty data object, so the ability always
        // receives a JSON object; the raw string still travels along as originalData.
        JSONObject msg = new JSONObject();
        msg.put("handlerName", method);
        JSONObject data = null;
        if (!TextUtils.isEmpty(params)) {
            try {
                data = JSON.parseObject(params);
            } catch (Exception e) {
                RVLogger.e(TAG, "execute: params parse error", e);
            }
        }
        msg.put("data", data != null ? data : new JSONObject());

        handleMsgFromJs(refId, app, page, module, method, msg, new SendToWorkerCallback() {
            @Override
            public void onCallBack(JSONObject rawResult) {
                if (rawResult != null) {
                    JSONObject megaError = null;
                    // The wrapped error may arrive as a plain HashMap or as a JSONObject. A
                    // HashMap is round-tripped through JSON text to get a JSONObject, and any
                    // other type ends the call with a failure message string.
                    if (rawResult.get(MegaAbilityImpl.KEY_MEGA_ERROR) != null) {
                        if (rawResult.get(MegaAbilityImpl.KEY_MEGA_ERROR) instanceof HashMap) {
                            String jsonStr = JSON.toJSONString((HashMap) rawResult.get(MegaAbilityImpl.KEY_MEGA_ERROR));
                            megaError = JSONObject.parseObject(jsonStr);
                        } else if(rawResult.get(MegaAbilityImpl.KEY_MEGA_ERROR) instanceof JSONObject){
                            megaError = (JSONObject)rawResult.get(MegaAbilityImpl.KEY_MEGA_ERROR);
                        }else {
                            sendErrorMsg(refId,toJsString("mega数据解析失败"));
                            return;
                        }
                    }
                    // A top-level error key is checked first: when both it and a mega error exist,
                    // the whole raw result is sent as the failure payload.
                    if (rawResult.get("error") != null) {
                        sendErrorMsg(refId,rawResult.toJSONString());
                        return;
                    }
                    if(megaError !=null){
                        sendErrorMsg(refId,megaError.toJSONString());
                        return;
                    }
                    String mHelperJSCode = NATIVE_TO_JS_CALLBACK_PREFIX +
                            "(" + toJsString(refId) + ",'" + "success" + "'," + rawResult.toJSONString() + ");";
                    valuateJavascriptOnUiThread(mHelperJSCode);
                    return;

                } else {
                    // A null result, which handleMsgFromJs produces when the app, engine or router
                    // is unavailable, reaches the page as failure with the string 'error'.
                    String mHelperJSCode = NATIVE_TO_JS_CALLBACK_PREFIX +
                            "(" + toJsString(refId) + ",'" + "failure" + "', '" + "error" + "');";
                    valuateJavascriptOnUiThread(mHelperJSCode);
                }
            }
        }, params);
    }

    /**
     * ret is spliced in as a JavaScript expression, so callers must pass JSON text or an already
     * quoted string, as the toJSONString and toJsString call sites do.
     */
    private void sendErrorMsg(String refId, String ret) {
        String mHelperJSCode = NATIVE_TO_JS_CALLBACK_PREFIX +
                "(" + toJsString(refId) + ",'" + "failure" + "'," + ret + ");";
        valuateJavascriptOnUiThread(mHelperJSCode);
    }

    /**
     * Quotes the value as a JSON string literal: a'b is emitted as "a'b" in double quotes, and a
     * null id as "null". U+2028 and U+2029 are escaped because JSON allows them raw but older
     * JavaScript treats them as line terminators inside string literals.
     */
    private static String toJsString(String value) {
        return JSON.toJSONString(String.valueOf(value))
                .replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029");
    }

    private void valuateJavascriptOnUiThread(final String js) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.evaluateJavascript(js,null);
            }
        });
    }

    /**
     * On the main thread the script runs at once; otherwise it is posted to the web view, and it
     * is dropped when there is no web view. Throwables are only printed, so a failed evaluation
     * never reaches the caller.
     */
    private void runOnUiThread(Runnable runnable) {
        try {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                runnable.run();
            } else {
                if (mWebView != null) {
                    mWebView.post(runnable);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    /**
     * Dispatches on the URGENT executor and reports through sendToWorkerCallback on every path. It
     * passes null when the app, engine or router is unavailable, each native response as it
     * arrives, and an invalid-param response on any throwable.
     */
    public static void handleMsgFromJs(final String id, final App app, final Page page, final String abilityModuleName, final String action, final JSONObject jsonObject, final SendToWorkerCallback sendToWorkerCallback, final String originalData) {
        RVExecutorService rvExecutorService = RVProxy.get(RVExecutorService.class);
        Runnable task = new Runnable() {
            public void run() {
                try {
                    // params is the data object built by call, or null if absent; it feeds both
                    // the log lines and the native context.
                    final JSONObject params = JSONUtils.getJSONObject(jsonObject, "data", null);
                    if (app == null) {
                        RVLogger.e(TAG, "handleMsgFromJs: app is null");
                        if (sendToWorkerCallback != null) {
                            sendToWorkerCallback.onCallBack(null);
                        }
                        return;
                    }
                    final RVEngine engine = app.getEngineProxy();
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
                    final long startTime = System.currentTimeMillis();
                    // page.getRender() needs a non-null page, which call checks before getting
                    // here. The id and originalData carry the request id and the raw params string
                    // alongside the parsed params.
                    TinyNativeContext finalContext = new TinyNativeContext.TinyBuilder().name(action).params(params).node(page).id(id).render(page.getRender()).abilityModuleName(abilityModuleName).source("fromWorker").originalData(originalData).apiBridge("megaAbility").build();
                    engine.getBridge().sendToNative(finalContext, new SendToNativeCallback() {
                        public void onCallback(JSONObject jsonObject, boolean isFirePageEvent) {
                            StringBuilder sb = new StringBuilder();
                            sb.append("handleMsgFromJs: ");
                            sb.append(action);
                            sb.append(" execute cost ");
                            // Cost is measured from just before dispatch to each callback, so when
                            // results are streamed, later entries show larger times.
                            sb.append(System.currentTimeMillis() - startTime);
                            sb.append("ms");
                            RVLogger.e(TAG, sb.toString());
                            if (sendToWorkerCallback != null) {
                                sendToWorkerCallback.onCallBack(jsonObject);
                            }
                        }
                    }, true);
                } catch (Throwable t) {
                    RVLogger.e(TAG, "handleMsgFromJs: " + action + " exception!", t);
                    // Exceptions, including those from building the context, become the bridge's
                    // invalid-param response so the page still gets a reply.
                    if (sendToWorkerCallback != null) {
                        sendToWorkerCallback.onCallBack(BridgeResponse.INVALID_PARAM.get());
                    }
                }
            }
        };
        rvExecutorService.getExecutor(ExecutorType.URGENT).execute(task);
    }
}
