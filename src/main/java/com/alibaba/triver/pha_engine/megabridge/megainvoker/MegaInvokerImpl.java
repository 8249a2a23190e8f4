/*
 * Chooses and builds the invoker chain for calls carried by a TinyNativeContext, then runs it.
 * createExtensionInvoker reads the context's apiBridge tag. The mega ability tag leads to
 * createMegaInvoker, the JS API permission check tag leads to createJSInvoker, and any other tag
 * or context type gets null. Both builders wrap their leaf invoker in a
 * NativePermissionExtensionInvoker, and also in an outer permission invoker backed by a
 * DefaultAccessController when checkPermission is set. doInvoker runs a chain against an empty
 * extension, since both leaf invokers do their work in onInvoke without calling the method they
 * are given.
 */
package com.alibaba.triver.pha_engine.megabridge.megainvoker;

import com.alibaba.ariver.engine.api.bridge.BridgeResponseHelper;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.ariver.engine.common.extension.NativePermissionExtensionInvoker;
import com.alibaba.ariver.engine.common.extension.proxy.InvokerProxy;
import com.alibaba.ariver.kernel.api.extension.ExtensionManager;
import com.alibaba.ariver.kernel.api.extension.bridge.ActionMeta;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.invoke.ExtensionInvoker;
import com.alibaba.ariver.kernel.api.invoke.ExtensionInvokerFactory;
import com.alibaba.ariver.kernel.api.security.AccessController;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.api.security.internal.DefaultAccessController;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.permission.DefaultAccessControlManagement;
import com.alibaba.triver.pha_engine.megabridge.megainvoker.jsapi.JSCheckBridgeExtensionInvoker;

import java.lang.reflect.Method;

public class MegaInvokerImpl implements InvokerProxy {
    @Override
    public ExtensionInvoker createExtensionInvoker(NativeCallContext nativeCallContext, BridgeResponseHelper bridgeResponseHelper,
                                                   boolean checkPermission, ExtensionManager extensionManager,
                                                   ActionMeta actionMeta, ApiContext apiContext) {
        if (nativeCallContext instanceof TinyNativeContext) {
            TinyNativeContext context = (TinyNativeContext) nativeCallContext;
            // The caller's actionMeta is discarded; the fresh one, carrying the action name set
            // below, is what the wrapping invokers receive.
            actionMeta = new ActionMeta();
            if (TinyNativeContext.CALL_API_BRIDGE_MEGA.equals(context.getApiBridge())) {
                // Mega calls are named module.action, e.g. module "device" and name "vibrate" give
                // "device.vibrate".
                actionMeta.actionName = context.getAbilityModuleName() + '.' + context.getName();
                return createMegaInvoker(context, bridgeResponseHelper, checkPermission, extensionManager, actionMeta, apiContext);
            } else if (TinyNativeContext.CALL_API_BRIDGE_CHECK_JS_API_PERMISSION.equals(context.getApiBridge())) {
                // Permission-check calls use the bare name, which CheckPermissionBridge fills from
                // its checkJSName param.
                actionMeta.actionName = context.getName();
                return createJSInvoker(context, bridgeResponseHelper, checkPermission, extensionManager, actionMeta, apiContext);
            }
        }
        // Returns null for a plain NativeCallContext or for the default "tiny" tag.
        return null;
    }

    @Override
    public Object doInvoker(NativeCallContext nativeCallContext, ExtensionInvoker invoker) throws Throwable {
        // An empty BridgeExtension is the invocation target; it only gives the invoker an object
        // and a Method to pass on to onInvoke.
        BridgeExtension bridgeExtension = new BridgeExtension() {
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
        };
        Method method = null;
        invoker.attacheTargetExtensions(bridgeExtension);
        // onInitialized is looked up by reflection only to obtain a Method object; invoke receives
        // it with null args.
        method = bridgeExtension.getClass().getMethod("onInitialized");
        return invoker.invoke(bridgeExtension, method, null);
    }

    public ExtensionInvoker createMegaInvoker(NativeCallContext nativeCallContext, BridgeResponseHelper bridgeResponseHelper,
                                              boolean checkPermission, ExtensionManager extensionManager, ActionMeta actionMeta,
                                              ApiContext apiContext) {
        // The factory is fetched on every call but used only when checkPermission is set.
        ExtensionInvokerFactory extensionInvokerFactory = RVProxy.get(ExtensionInvokerFactory.class);
        // The leaf invoker gets a null extClass; the native permission invoker wraps it with the
        // same helper and actionMeta.
        MegaBridgeExtensionInvoker invoker = new MegaBridgeExtensionInvoker(nativeCallContext.getNode(), nativeCallContext,
                bridgeResponseHelper, actionMeta, apiContext, null);
        NativePermissionExtensionInvoker nativeInvoker = new NativePermissionExtensionInvoker(nativeCallContext.getNode(),
                bridgeResponseHelper, invoker, actionMeta);
        // With checkPermission, the order from outside in is: factory permission invoker,
        // NativePermissionExtensionInvoker, MegaBridgeExtensionInvoker.
        if (checkPermission) {
            // The access controller gets a management object built from this call's context,
            // helper and extension manager.
            DefaultAccessControlManagement accessControlManagement = new DefaultAccessControlManagement(nativeCallContext, bridgeResponseHelper,
                    extensionManager);
            AccessController accessController = new DefaultAccessController();
            accessController.setAccessControlManagement(accessControlManagement);
            return extensionInvokerFactory.createPermissionExtensionInvoker(actionMeta, accessController, nativeInvoker);
        } else {
            return nativeInvoker;
        }
    }

    /**
     * Builds the same chain as createMegaInvoker, but the leaf is a JSCheckBridgeExtensionInvoker,
     * which answers success whenever it is invoked.
     */
    public ExtensionInvoker createJSInvoker(NativeCallContext nativeCallContext, BridgeResponseHelper bridgeResponseHelper,
                                            boolean checkPermission, ExtensionManager extensionManager, ActionMeta actionMeta,
                                            ApiContext apiContext) {
        ExtensionInvokerFactory extensionInvokerFactory = RVProxy.get(ExtensionInvokerFactory.class);
        JSCheckBridgeExtensionInvoker invoker = new JSCheckBridgeExtensionInvoker(nativeCallContext.getNode(), nativeCallContext,
                bridgeResponseHelper, actionMeta, apiContext, null);
        NativePermissionExtensionInvoker nativeInvoker = new NativePermissionExtensionInvoker(nativeCallContext.getNode(),
                bridgeResponseHelper, invoker, actionMeta);
        if (checkPermission) {
            DefaultAccessControlManagement accessControlManagement = new DefaultAccessControlManagement(nativeCallContext, bridgeResponseHelper,
                    extensionManager);
            AccessController accessController = new DefaultAccessController();
            accessController.setAccessControlManagement(accessControlManagement);
            return extensionInvokerFactory.createPermissionExtensionInvoker(actionMeta, accessController, nativeInvoker);
        } else {
            return nativeInvoker;
        }
    }
}
