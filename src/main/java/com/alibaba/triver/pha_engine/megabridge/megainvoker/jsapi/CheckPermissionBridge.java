/*
 * Lets JS ask whether a native API may be called by sending a tagged permission-check call through
 * the engine bridge and relaying the reply. checkJSPermission is the JS-facing action and passes
 * the requested API name to handleMsgFromJs. handleMsgFromJs runs on the URGENT executor, checks
 * that the app, engine and engine router are usable, then builds a TinyNativeContext tagged
 * CALL_API_BRIDGE_CHECK_JS_API_PERMISSION and sends it with sendToNative. MegaInvokerImpl matches
 * that tag and builds a chain ending in JSCheckBridgeExtensionInvoker, so any permission invokers
 * in that chain run before the success reply. Failures are also reported through the
 * SendToWorkerCallback.
 */
package com.alibaba.triver.pha_engine.megabridge.megainvoker.jsapi;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.RVEngine;
import com.alibaba.ariver.engine.api.bridge.SendToWorkerCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.engine.api.bridge.model.SendToNativeCallback;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.pha_engine.megabridge.megainvoker.TinyNativeContext;

public class CheckPermissionBridge implements BridgeExtension {
    private static final String TAG = CheckPermissionBridge.class.getSimpleName();

    @ActionFilter
    public void checkJSPermission(@BindingNode(App.class) App app, @BindingNode(Page.class) Page page,
                                  @BindingParam(name = "checkJSName") String checkJsAPIPermission, @BindingCallback BridgeCallback bridgeCallback){
        // Fixed id "1", empty module name and empty original data; the empty JSONObject has no
        // "data" entry, so data is read as the null default.
        handleMsgFromJs("1", app, page, "", checkJsAPIPermission, new JSONObject(), new SendToWorkerCallback() {
            @Override
            public void onCallBack(JSONObject result) {
                // Results are forwarded unchanged, including the null that handleMsgFromJs sends
                // when the app or engine is unusable.
                bridgeCallback.sendJSONResponse(result);
            }
        }, "");

    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

    @Override
    public Permission permit() {
        return null;
    }

    /**
     * Returns at once; all work and every callback happen on the executor thread started at the
     * end.
     */
    public static void handleMsgFromJs(final String abilityId, final App app, final Page page,
                                       final String abilityModuleName, final String action, final JSONObject jsonObject, final SendToWorkerCallback sendToWorkerCallback, final String originData) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Only the "data" object of jsonObject becomes the call's params; other keys
                    // are ignored.
                    JSONObject data = JSONUtils.getJSONObject(jsonObject, "data", null);
                    // These early returns log and answer sendToWorkerCallback with a null result.
                    if (app == null) {
                        RVLogger.e(TAG, "handleMsgFromJs: app is null");
                        if (sendToWorkerCallback != null) {
                            sendToWorkerCallback.onCallBack(null);
                        }
                        return;
                    }
                    RVEngine engine = app.getEngineProxy();
                    // A destroyed engine is handled the same way as a missing one.
                    if (engine == null || engine.isDestroyed()) {
                        RVLogger.e(TAG, "handleMsgFromJs: engine is null or is destroyed, action: " + action + " params: " + data);
                        if (sendToWorkerCallback != null) {
                            sendToWorkerCallback.onCallBack(null);
                        }
                        return;
                    }
                    if (engine.getEngineRouter() == null) {
                        RVLogger.e(TAG, "handleMsgFromJs: engineRouter is null, action: " + action + " params: " + data);
                        if (sendToWorkerCallback != null) {
                            sendToWorkerCallback.onCallBack(null);
                        }
                        return;
                    }
                    // Start time for the cost log: a start at 1000 ms and a callback at 1035 ms
                    // logs "35ms".
                    final long startTime = System.currentTimeMillis();
                    // page.getRender() throws NullPointerException for a null page, which the
                    // catch below turns into an INVALID_PARAM reply; the apiBridge tag is what
                    // makes MegaInvokerImpl choose createJSInvoker.
                    TinyNativeContext context = (TinyNativeContext) new TinyNativeContext.TinyBuilder().name(action).
                            params(data).node(page).id(abilityId).render(page.getRender()).abilityModuleName(abilityModuleName)
                            .source("fromWorker").originalData(originData).apiBridge(TinyNativeContext.CALL_API_BRIDGE_CHECK_JS_API_PERMISSION).build();
                    engine.getBridge().sendToNative(context, new SendToNativeCallback() {
                        @Override
                        public void onCallback(JSONObject result, boolean finished) {
                            RVLogger.e(TAG, "handleMsgFromJs: " + action + " execute cost " + (System.currentTimeMillis() - startTime) + "ms");
                            if (sendToWorkerCallback != null) {
                                sendToWorkerCallback.onCallBack(result);
                            }
                        }
                    }, true);
                } catch (Throwable t) {
                    // Any Throwable from building or sending the context gives the worker
                    // INVALID_PARAM instead of null.
                    RVLogger.e(TAG, "handleMsgFromJs: " + action + " exception!", t);
                    if (sendToWorkerCallback != null) {
                        sendToWorkerCallback.onCallBack(BridgeResponse.INVALID_PARAM.get());
                    }
                }
            }
        };
        // The URGENT executor is obtained through RVProxy, so the caller's thread never runs the
        // checks or the send.
        RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.URGENT).execute(runnable);
    }
}
