/*
 * Chrome client that turns console messages from the render web view into native bridge calls.
 * onConsoleMessage posts each message, when both the message and the page are present, to the
 * render channel handler. There the message may be reported as a render JS error, flow-logged in
 * debug builds and passed to handleMsgFromJs. A message that begins with the page's bridge token
 * followed by the header is parsed as JSON with clientId, func and param and sent through the
 * NativeBridge. Its result goes back to the page through the RenderBridge as a callback keyed by
 * the same clientId.
 */
package com.alibaba.triver.triver_render.render;

import android.os.Handler;
import android.taobao.windvane.extra.uc.WVUCWebChromeClient;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.ConsoleMessage;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.engine.api.bridge.NativeBridge;
import com.alibaba.ariver.engine.api.bridge.RenderBridge;
import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.ariver.engine.api.bridge.model.RenderCallContext;
import com.alibaba.ariver.engine.api.bridge.model.SendToNativeCallback;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.appmonitor.TriverLaunchPointer;
import com.alibaba.triver.kit.api.idePanel.IDEPanelUtils;
import com.alibaba.triver.kit.api.model.FrameType;
import com.alibaba.triver.kit.api.proxy.ITriverAppMonitorProxy;
import com.alibaba.triver.kit.api.proxy.ITriverToolsProxy;
import com.alibaba.triver.kit.api.utils.AppManagerUtils;
import com.alibaba.triver.kit.api.utils.CommonUtils;
import com.alibaba.triver.trace.remoteLog.RemoteLogPoint;
import com.uc.webview.export.WebView;

public class WVChromeClientImpl extends WVUCWebChromeClient {

    private static final String TAG = "WVChromeClientImpl:" + WVChromeClientImpl.class.getSimpleName();

    /**
     * Fixed part of the bridge prefix, expected right after the page's bridge token; with token
     * abc, a message must start with abc followed by this header.
     */
    private static final String BRIDGE_MSG_HEADER = "h5container.message: ";

    private NativeBridge nativeBridge;
    private RenderBridge renderBridge;
    /**
     * Runs all console message processing; it must not be null whenever both the message and the
     * page are present, since onConsoleMessage posts to it without a check.
     */
    private Handler mRenderChannelHandler;
    private Page page;

    public WVChromeClientImpl(Page page, NativeBridge nativeBridge, RenderBridge renderBridge, Handler renderChannelHandler) {
        this.page = page;
        this.nativeBridge = nativeBridge;
        this.renderBridge = renderBridge;
        this.mRenderChannelHandler = renderChannelHandler;
    }

    @Override
    public boolean onConsoleMessage(final ConsoleMessage consoleMessage) {
        if (consoleMessage != null && page != null) {
            mRenderChannelHandler.post(new Runnable() {
                @Override
                public void run() {
                    String msg = consoleMessage.message();
                    // Report render Js error.
                    if (page != null && !TextUtils.isEmpty(msg) && msg.toLowerCase().contains("error")
                            && !msg.contains("ShopComponentError") && !msg.contains("onError")) {
                        JSONObject params = new JSONObject();
                        params.put("message", msg);
                        ExtensionPoint.as(RemoteLogPoint.class).node(page.getApp())
                                .create().eventLog("Triver/Runtime/JSFramework",
                                "RENDER_JS_ERROR", AppManagerUtils.getSessionId(page), page, params);
                    }
                    // Mirrors each message into the MessageChannel flow log, but only in debug
                    // APKs and for pages that have a page context.
                    if (page != null && page.getPageContext() != null && CommonUtils.isApkDebug()) {
                        RVProxy.get(RVMonitor.class).flowLog("MessageChannel::r2w", msg, "Render", "", "", null);
                    }
                    // Only messages the bridge did not consume reach the superclass console
                    // handling.
                    if (!handleMsgFromJs(msg)) {
                        WVChromeClientImpl.super.onConsoleMessage(consoleMessage);
                    }
                }
            });
        } else {
            RVLogger.d(TAG, "onConsoleMessage input illegal: " + consoleMessage + ", " + page);
        }
        return true;
    }

    private boolean handleMsgFromJs(String msg) {
        // Returns true only for a tokenized bridge call that was dispatched; every other path
        // returns false, so the caller falls back to default handling.
        if (TextUtils.isEmpty(msg) || this.page == null) return false;
        // Once the page has exited, only internalAPI onAppPerfEvent calls are still dispatched.
        if (page.isExited() && !isOnAppPerfEvent(msg)) {
            return false;
        }

        RVLogger.e(TAG, msg);

        // The token comes from this page, so a message carrying another token fails the startsWith
        // check and is not dispatched.
        String token = WVRenderUtils.getBridgeToken(this.page);
        String tokenizedHeader = token + BRIDGE_MSG_HEADER;
        if (msg.startsWith(tokenizedHeader)) {
            // The rest of the message after the prefix is parsed as a JSON object; a body that
            // fails to parse or is an empty object is not dispatched.
            JSONObject jsonObject = JSONUtils.parseObject(msg.replaceFirst(tokenizedHeader, ""));
            if (jsonObject == null || jsonObject.isEmpty()) {
                RVLogger.d(TAG, "msgText json object is empty");
                return false;
            }
            final String methodClientId = JSONUtils.getString(jsonObject, "clientId");
            final String name = JSONUtils.getString(jsonObject, "func");
            final JSONObject param = JSONUtils.getJSONObject(jsonObject, "param", null);
            // clientId is required because it becomes the event id that routes the callback back
            // to the page; func and param may be missing.
            if (TextUtils.isEmpty(methodClientId)) {
                RVLogger.d(TAG, "clientId IS empty");
                return false;
            }
            final NativeCallContext context = new NativeCallContext.Builder<>().name(name).params(param).
                    node(this.page).id(methodClientId).render(this.page.getRender()).build();
            // Captured before dispatch and reused for the time cost in the flow logs and in
            // onRenderApiCallback.
            final long startTime = System.currentTimeMillis();
            onRenderApiCall(startTime, context);
            // 注册nativeBridge回调
            nativeBridge.sendToNative(context, new SendToNativeCallback() {
                @Override
                public void onCallback(JSONObject result, boolean keepCallback) {
                    int errorCode = JSONUtils.getInt(result, "error", 0);
                    // A missing error key reads as 0, meaning success. Both branches send the same
                    // one-shot callback (keep false) to the render and differ only in monitoring:
                    // status 1.0 against 0.0, and failures also log the clientId and commit the
                    // result JSON.
                    if (errorCode == 0) {
                        renderBridge.sendToRender(RenderCallContext.newBuilder(page.getRender())
                                .action(name).eventId(methodClientId).type("callback").keep(false).param(result).build(), null);
                        // Monitoring failures are caught so they cannot stop onRenderApiCallback
                        // from running below.
                        try {
                            if (RVProxy.get(ITriverToolsProxy.class).isToolsOpen()) {
                                RVProxy.get(RVMonitor.class).flowLog(
                                        "RENDER_API_SUCCESS",
                                        context.getId() + "____" + name + "____" +
                                                String.valueOf(param) + "____" + page.getPageURI() + "____TimeCost=" + (System.currentTimeMillis() - startTime), "Api",
                                        (page != null && page.getApp() != null) ? page.getApp().getAppId() : "",
                                        (page != null) ? page.getPageURI() : "",
                                        result);
                            }
                            if (page != null && page.getApp() != null) {
                                TriverLaunchPointer triverLaunchPointer = TriverLaunchPointer.build()
                                        .setApp(page.getApp())
                                        .setStartParams(page.getApp().getStartParams())
                                        .setStage("JSAPI")
                                        .setStatus(1.0)
                                        .create();
                                RVProxy.get(ITriverAppMonitorProxy.class).commitTriverJSAPI(triverLaunchPointer, context.getName(), (double) errorCode, "");
                            }
                        } catch (Exception e) {
                            RVLogger.w(Log.getStackTraceString(e));
                        }
                    } else {
                        renderBridge.sendToRender(RenderCallContext.newBuilder(page.getRender())
                                .action(name).eventId(methodClientId).type("callback").keep(false).param(result).build(), null);
                        try {
                            if (RVProxy.get(ITriverToolsProxy.class).isToolsOpen()) {
                                RVProxy.get(RVMonitor.class).flowLog(
                                        "RENDER_API_FAILED",
                                        context.getId() + "____" + name + "____" +
                                                String.valueOf(param) + "____" + page.getPageURI() + "____" + methodClientId + "____TimeCost=" + (System.currentTimeMillis() - startTime), "Api",
                                        (page != null && page.getApp() != null) ? page.getApp().getAppId() : "",
                                        (page != null) ? page.getPageURI() : "",
                                        result);
                            }
                            if (page != null && page.getApp() != null) {
                                TriverLaunchPointer triverLaunchPointer = TriverLaunchPointer.build()
                                        .setApp(page.getApp())
                                        .setStartParams(page.getApp().getStartParams())
                                        .setStage("JSAPI")
                                        .setStatus(0.0)
                                        .create();
                                RVProxy.get(ITriverAppMonitorProxy.class).commitTriverJSAPI(triverLaunchPointer, context.getName(), (double) errorCode, result.toJSONString());
                            }
                        } catch (Exception e) {
                            RVLogger.w(Log.getStackTraceString(e));
                        }
                    }
                    // Timing is recorded with keepCallback false, matching the keep(false) sent to
                    // the render.
                    onRenderApiCallback(startTime, context, result, false);
                }
            });
            return true;
        } else if (msg.startsWith("invokeJS msgType") || msg.contains("load AlipayJSBridge")
                || this.page.getApp() == null) {
            // not logged
        } else {
            // try log msg
            RVLogger.d("NBH5AppContentLog",
                    "AppId/" + (page.getApp() != null ? page.getApp()
                            .getAppId() : "") + "," + msg);
        }
        // message carries the bridge header but not with the expected token
        int lastTokenIndex = msg.indexOf(BRIDGE_MSG_HEADER);
        // indexOf finds the first header, so prefixStr is everything before it, e.g. xyz for a
        // message that starts with xyz and then the header.
        if (lastTokenIndex >= 0 && msg.length() > lastTokenIndex) {
            String prefixStr = msg.substring(0, lastTokenIndex);
            RVLogger.d(TAG, "handleMsgFromJS token invalid! prefixStr = " + prefixStr);
        }
        return false;
    }

    /**
     * Repeats the token check and JSON parse of handleMsgFromJs only to recognise an internalAPI
     * call whose param method is onAppPerfEvent; any exception in parsing or lookup is logged and
     * treated as false.
     */
    private boolean isOnAppPerfEvent(String msg) {
        try {
            String token = WVRenderUtils.getBridgeToken(page);
            String tokenizedHeader = token + BRIDGE_MSG_HEADER;
            JSONObject json = null;
            if (msg.startsWith(tokenizedHeader)) {
                json = JSONUtils.parseObject(msg.replaceFirst(tokenizedHeader, ""));
            }
            if (json == null || json.isEmpty()) {
                RVLogger.d(TAG, "isOnAppPerfEvent msgText json object is empty");
                return false;
            }
            final String clientId = JSONUtils.getString(json, "clientId");
            final String name = JSONUtils.getString(json, "func");
            final JSONObject param = JSONUtils.getJSONObject(json, "param", null);
            if (TextUtils.isEmpty(clientId)) {
                RVLogger.d(TAG, "isOnAppPerfEvent clientId is empty");
                return false;
            }
            if (TextUtils.equals(name, "internalAPI") && TextUtils.equals(param.getString("method"), "onAppPerfEvent")) {
                return true;
            }
        } catch (Exception e) {
            RVLogger.d(TAG, "isOnAppPerfEvent called with exception : " + e);
        }
        return false;
    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {
        super.onReceivedTitle(webView, title);
        if (!TextUtils.isEmpty(title) && title.startsWith("http")) {
            return;
        } else {
            if (page.getStartParams() != null && page.getStartParams().containsKey("MINI-PROGRAM-WEB-VIEW-TAG") &&
                    page.getPageContext() != null && page.getPageContext().getTitleBar() != null &&
                    page.getApp() != null && (FrameType.isTool(CommonUtils.getAppFrameType(page.getApp())) || FrameType.isPri(CommonUtils.getAppFrameType(page.getApp())))) {
                page.getPageContext().getTitleBar().setTitle(title, null, null, null, false);
            }
        }
    }

    private void onRenderApiCall(long startTime, NativeCallContext context) {

    }

    /**
     * Cost is the end time minus the start time, e.g. start 1000 and end 1250 gives 250 ms. It is
     * sent with the call's name and params to the IDE panel, tagged render, and any failure there
     * is printed and swallowed.
     */
    private void onRenderApiCallback(long startTime, NativeCallContext context, JSONObject result, boolean keepCallback) {
        if (context == null) {
            return;
        }

        long endTime = System.currentTimeMillis();
        long cost = endTime - startTime;
        try {
            IDEPanelUtils.sendApiTimeCost(context.getName(), cost, context.getParams(), result, keepCallback, startTime, endTime, "render");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
