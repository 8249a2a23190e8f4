/*
 * Lets a mini-app subscribe to low-memory warnings from Android's trim-memory callbacks.
 * startMonitorMemoryWarning registers one ComponentCallbacks2 on the application context,
 * stopMonitorMemoryWarning unregisters it, and onFinalized removes any registration still left.
 * The registerCallback field is the state these methods share, and it keeps each instance to a
 * single registration.
 */
package com.alibaba.triver.basic.api;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;

public class MemoryWarningBridgeExtension implements BridgeExtension {

    /**
     * Assigned just before registration and cleared after unregistering. While non-null, it blocks
     * a second registration.
     */
    private ComponentCallbacks2 registerCallback = null;

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {
        // No ApiContext is available at teardown, so the environment's application context is
        // used.
        if (registerCallback != null) {
            Context context = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
            if (context != null) {
                context.unregisterComponentCallbacks(registerCallback);
            }
            registerCallback = null;
        }
    }

    @Override
    public Permission permit() {
        return null;
    }

    @ActionFilter
    public void startMonitorMemoryWarning(@BindingCallback final BridgeCallback bridgeCallback, @BindingApiContext ApiContext context) {
        if (bridgeCallback == null || context == null) {
            return;
        }
        try {
            final Context appContext = context.getAppContext().getApplicationContext();
            // A second start while registered keeps the first callback, so warnings still go to
            // the first caller's bridgeCallback.
            if (registerCallback == null) {
                registerCallback = new ComponentCallbacks2() {
                    @Override
                    public void onTrimMemory(int i) {
                        // Only RUNNING_LOW and RUNNING_CRITICAL are forwarded, with the numeric
                        // level under "level". Other trim levels and onLowMemory send nothing, and
                        // each qualifying trim sends another reply on the same callback.
                        if (i == ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW
                                || i == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
                            JSONObject object = new JSONObject();
                            object.put("level", i);
                            bridgeCallback.sendJSONResponse(object);
                        }
                    }

                    @Override
                    public void onConfigurationChanged(Configuration configuration) {

                    }

                    @Override
                    public void onLowMemory() {

                    }
                };
                appContext.registerComponentCallbacks(registerCallback);
            }
        } catch (Exception e) {
            // Failures are only logged, and the caller gets no reply.
            RVLogger.w(Log.getStackTraceString(e));
        }
    }

    @ActionFilter
    public void stopMonitorMemoryWarning(@BindingApiContext ApiContext context) {
        if (context == null) {
            return;
        }
        try {
            // A stop with nothing registered does nothing.
            if (registerCallback != null) {
                final Context appContext = context.getAppContext().getApplicationContext();
                appContext.unregisterComponentCallbacks(registerCallback);
                registerCallback = null;
            }
        } catch (Exception e) {
            RVLogger.w(Log.getStackTraceString(e));
        }
    }

}
