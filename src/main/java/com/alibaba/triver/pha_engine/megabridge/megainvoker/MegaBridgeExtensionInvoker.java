/*
 * Sends a bridge call tagged as a mega ability to MegaAbilityImpl instead of to a reflected
 * extension method. The constructor captures the call context, the response helper and an API
 * context. onInvoke then passes the module name, action name and params from the TinyNativeContext
 * to callAbilityResult, together with the helper, so that call owns the reply. An exception thrown
 * during that hand-off is logged and answered with a bridge error of code 6.
 * MegaInvokerImpl.createMegaInvoker builds this invoker and wraps it in permission invokers.
 */
package com.alibaba.triver.pha_engine.megabridge.megainvoker;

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
import com.alibaba.triver.pha_engine.megabridge.MegaAbilityImpl;

import java.lang.reflect.Method;

/**
 * The type Extension invoker.
 */
public class MegaBridgeExtensionInvoker extends ExtensionInvoker {

    public static final String TAG = "AriverEngine:MegaBridgeExtensionInvoker";
    private final BridgeResponseHelper mBridgeResponseHelper;
    private JSONObject mRequestParams;
    private TinyNativeContext mNativeCallContext;
    private ActionMeta mActionMeta;
    private String mCallId;
    private ApiContext mApiContext;
    private MegaAbilityImpl mMegaAbility;

    public MegaBridgeExtensionInvoker(Node node, NativeCallContext nativeCallContext, BridgeResponseHelper bridgeResponseHelper,
                                      ActionMeta actionMeta, ApiContext apiContext, Class<? extends Extension> extClass) {
        // extClass is null when MegaInvokerImpl.createMegaInvoker builds this invoker, and
        // onInvoke never calls the method it receives.
        super(node, null, extClass);
        mBridgeResponseHelper = bridgeResponseHelper;
        mRequestParams = nativeCallContext.getParams();
        // The cast throws ClassCastException for any other NativeCallContext; MegaInvokerImpl only
        // builds this invoker for a TinyNativeContext.
        mNativeCallContext = (TinyNativeContext) nativeCallContext;
        mActionMeta = actionMeta;
        mCallId = nativeCallContext.getId();
        // Without a caller-supplied ApiContext, one is built from the node plus the call's plugin
        // and context ids.
        if (apiContext == null) {
            mApiContext = new DefaultApiContext(node, nativeCallContext.getPluginId(), nativeCallContext.getContextId());
        } else {
            mApiContext = apiContext;
        }
        mMegaAbility = new MegaAbilityImpl();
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
            // Params are read from the context at call time, not from mRequestParams, so changes
            // made to the context after construction are seen.
            mMegaAbility.callAbilityResult(mNativeCallContext.getAbilityModuleName(), mNativeCallContext.getName(),
                    mNativeCallContext.getParams(), mBridgeResponseHelper, mNativeCallContext, mApiContext);
            // proceed() is returned once the ability has been handed off; any reply is left to
            // callAbilityResult, which holds mBridgeResponseHelper.
            return InvokeResult.proceed();

        } catch (Exception e) {
            RVLogger.e(TAG, "Java exception happened!\nExtension: " + extensions.get(0) + "\nMethod: " + method, e);
            // Error code 6 with the method and exception message is sent through a
            // DefaultBridgeCallback on the same helper, and decide(null) is returned rather than
            // proceed().
            BridgeResponse.Error error = new BridgeResponse.Error(6,
                    "Java exception happen in method: " + method + " message: " + e.getMessage());
            new DefaultBridgeCallback(mBridgeResponseHelper, false).sendBridgeResponse(error);
            return InvokeResult.decide(null);
        }
    }
}
