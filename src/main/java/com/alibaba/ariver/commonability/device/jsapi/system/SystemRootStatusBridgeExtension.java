/*
 * Answers isSystemRoot bridge calls on the UI thread with a named value isSystemRoot set to
 * "true", "false" or "unknow". The last is returned without any check when no ability proxy is
 * available or the proxy denies root-status permission for the calling app's ID. Otherwise
 * AOMPDeviceUtils.isRooted decides, and an exception from it is logged and answered as "false".
 */
package com.alibaba.ariver.commonability.device.jsapi.system;

import com.alibaba.ariver.commonability.core.util.AOMPDeviceUtils;
import com.alibaba.ariver.commonability.device.proxy.RVCommonAbilityProxy;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.AutoCallback;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

/**
 * 判断当前设备是否ROOT(越狱)状态
 */
public class SystemRootStatusBridgeExtension implements BridgeExtension {
    private static final String IS_SYSTEM_ROOT = "isSystemRoot";
    private static final String TAG = SystemRootStatusBridgeExtension.class.getSimpleName();
    /**
     * Sent to callers with exactly this spelling.
     */
    private static final String UNKNOWN_STATUS = "unknow";

    @ActionFilter
    @AutoCallback
    @ThreadType(ExecutorType.UI)
    public BridgeResponse isSystemRoot(@BindingApiContext ApiContext apiContext) {
        // Default answer, kept when detection finds no root or throws.
        String isSystemRoot = "false";
        RVCommonAbilityProxy commonAbilityProxy = RVProxy.get(RVCommonAbilityProxy.class);

        // Permission is checked per app ID before any detection runs.
        if (commonAbilityProxy == null || !commonAbilityProxy.hasRootStatusPermission(apiContext.getAppId())) {
            return new BridgeResponse.NamedValue(IS_SYSTEM_ROOT, UNKNOWN_STATUS);
        }

        try {
            if (AOMPDeviceUtils.isRooted()) {
                isSystemRoot = "true";
            }
        } catch (Exception e) {
            RVLogger.e(TAG, e);
        }
        return new BridgeResponse.NamedValue(IS_SYSTEM_ROOT, isSystemRoot);
    }

    @Override
    public Permission permit() {
        return null;
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }
}
