/*
 * Ends the permission-check invoker chain by answering every call that reaches it with the JSON
 * object {"result":"success"}. MegaInvokerImpl.createJSInvoker builds it for contexts tagged
 * CALL_API_BRIDGE_CHECK_JS_API_PERMISSION and wraps it in permission invokers, so it runs inside
 * those wrappers. The constructor matches MegaBridgeExtensionInvoker's but creates no ability
 * object. The extensions, method and args passed to onInvoke are used only in the error log.
 */
package com.alibaba.triver.pha_engine.megabridge.megainvoker.jsapi;

import com.alibaba.ariver.engine.api.bridge.BridgeResponseHelper;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.ariver.engine.common.bridge.DefaultApiContext;
import com.alibaba.ariver.engine.common.bridge.internal.DefaultBridgeCallback;
import com.alibaba.ariver.kernel.api.extension.Extension;
import com.alibaba.ariver.kernel.api.extension.ExtensionOpt;
import com.alibaba.ariver.kernel.api.extension.bridge.ActionMeta;
import com.alibaba.ariver.kernel.api.invoke.ExtensionInvoker;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.common.immutable.ImmutableList;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.pha_engine.megabridge.megainvoker.TinyNativeContext;

import java.lang.reflect.Method;

/**
 * The type Extension invoker.
 */
public class JSCheckBridgeExtensionInvoker extends ExtensionInvoker {

    public static final String TAG = "AriverEngine:MegaBridgeExtensionInvoker";
    private final BridgeResponseHelper mBridgeResponseHelper;
    private JSONObject mRequestParams;
    private TinyNativeContext mNativeCallContext;
    private ActionMeta mActionMeta;
    private String mCallId;
    private ApiContext mApiContext;

    public JSCheckBridgeExtensionInvoker(Node node, NativeCallContext nativeCallContext, BridgeResponseHelper bridgeResponseHelper,
                                      ActionMeta actionMeta, ApiContext apiContext, Class<? extends Extension> extClass) {
        // extClass is null when createJSInvoker builds this invoker.
        super(node, null, extClass);
        mBridgeResponseHelper = bridgeResponseHelper;
        mRequestParams = nativeCallContext.getParams();
        // The cast fails with ClassCastException for any context that is not a TinyNativeContext.
        mNativeCallContext = (TinyNativeContext) nativeCallContext;
        mActionMeta = actionMeta;
        mCallId = nativeCallContext.getId();
        // Falls back to an ApiContext built from the node and the call's plugin and context ids.
        if (apiContext == null) {
            mApiContext = new DefaultApiContext(node, nativeCallContext.getPluginId(), nativeCallContext.getContextId());
        } else {
            mApiContext = apiContext;
        }
    }

    @Override
    protected ExtensionOpt.MethodInvokeOptimizer getMethodInvokeOptimizer(Class<? extends Extension> extClass) {
        return ExtensionOpt.getMethodInvokeOptimizer(extClass, true);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    protected InvokeResult onInvoke(ImmutableList<Extension> extensions, Object ext, Method method, Object[] args)
            throws Throwable {
        try {
            // The reply ignores the requested API name and params, so it is the same for every
            // call.
            JSONObject result = new JSONObject();
            result.put("result", "success");
            mBridgeResponseHelper.sendBridgeResult(result);
            // The reply has already gone out through the helper, so the chain gets decide(null) as
            // its result.
            return InvokeResult.decide(null);
        } catch (Exception e) {
            RVLogger.e(TAG, "Java exception happened!\nExtension: " + extensions.get(0) + "\nMethod: " + method, e);
            // A failure while sending is logged and answered with bridge error code 6 on the same
            // helper.
            BridgeResponse.Error error = new BridgeResponse.Error(6,
                    "Java exception happen in method: " + method + " message: " + e.getMessage());
            new DefaultBridgeCallback(mBridgeResponseHelper, false).sendBridgeResponse(error);
            return InvokeResult.decide(null);
        }
    }
}
