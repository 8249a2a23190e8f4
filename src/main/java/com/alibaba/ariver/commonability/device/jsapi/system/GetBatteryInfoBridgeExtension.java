/*
 * Answers each getBatteryInfo bridge call with the battery level and a charging flag taken from
 * the next battery-changed broadcast. A call queues its callback in mPendingCallbacks and
 * registers mBatterInfoReceiver unless isRegisterBatteryReceiver shows it is already registered,
 * so concurrent calls share one registration. On delivery the receiver takes and clears the whole
 * queue under its lock, answers every queued callback with the same result, then unregisters
 * itself. onFinalized empties the queue and unregisters the receiver.
 */
package com.alibaba.ariver.commonability.device.jsapi.system;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GetBatteryInfoBridgeExtension implements BridgeExtension {
    private static final String TAG = GetBatteryInfoBridgeExtension.class.getName();

    private BridgeCallback mBridgeCallback;

    /**
     * Callbacks waiting for the next broadcast; every access locks on this list, since the
     * receiver runs on the main thread while calls arrive on the NORMAL executor.
     */
    private final List<BridgeCallback> mPendingCallbacks = new ArrayList<>();

    private IntentFilter mBatteryInfoFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);

    /**
     * True from just before registration until unregistration; every failed registration path
     * resets it so the next call tries again.
     */
    private volatile boolean isRegisterBatteryReceiver = false;

    private BroadcastReceiver mBatterInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Raw level extra, sent without dividing by the scale extra; a missing extra reads
                // as 0.
                int level = intent.getIntExtra("level", 0);
                int plugged = intent.getIntExtra("plugged", 0);
                boolean isCharging = false;

                // Any nonzero plugged source counts as charging, e.g. plugged 2 (USB) gives true;
                // 0 means running on battery.
                if (plugged != 0) {
                    isCharging = true;
                }

                JSONObject result = new JSONObject();
                result.put("level", level);
                result.put("isCharging", isCharging);

                List<BridgeCallback> callbacks;
                // Copy and clear under the lock, then answer outside it, so each queued callback
                // gets exactly one response from this broadcast.
                synchronized (mPendingCallbacks) {
                    callbacks = new ArrayList<>(mPendingCallbacks);
                    mPendingCallbacks.clear();
                }
                for (BridgeCallback callback : callbacks) {
                    callback.sendBridgeResponse(new BridgeResponse(result));
                }
            } catch (Throwable throwable) {
                // ignore throwable
            }
            // Unregisters after every delivery, also when building or sending the result threw, so
            // the receiver serves one broadcast per registration.
            unRegisterBatteryReceiver();
        }
    };

    @Override
    public Permission permit() {
        return null;
    }

    @ActionFilter
    @ThreadType(ExecutorType.NORMAL)
    public void getBatteryInfo(@BindingCallback BridgeCallback bridgeCallback) {
        // Every pending callback is kept. The pending broadcast answers all requests made before it.
        synchronized (mPendingCallbacks) {
            mPendingCallbacks.add(bridgeCallback);
        }
        mBridgeCallback = bridgeCallback;
        registerBatteryReceiver();
    }

    private void registerBatteryReceiver() {
        try {
            if (!isRegisterBatteryReceiver) {
                // Set before the lookups so the null returns and the catch can reset it.
                isRegisterBatteryReceiver = true;

                RVEnvironmentService environmentService = RVProxy.get(RVEnvironmentService.class);
                if (environmentService == null) {
                    RVLogger.d(TAG, "register battery receiver failed");
                    isRegisterBatteryReceiver = false;
                    return;
                }

                Application application = environmentService.getApplicationContext();
                if (application == null) {
                    RVLogger.d(TAG, "register battery receiver failed");
                    isRegisterBatteryReceiver = false;
                    return;
                }

                // Battery-changed is a sticky broadcast, so registering normally delivers the last
                // known state to onReceive without waiting for a change.
                application.registerReceiver(mBatterInfoReceiver, mBatteryInfoFilter);
            }
        } catch (Throwable throwable) {
            isRegisterBatteryReceiver = false;
            RVLogger.e(TAG, throwable);
        }
    }

    private void unRegisterBatteryReceiver() {
        try {
            if (isRegisterBatteryReceiver) {
                // Cleared before the lookups, so a later call always attempts a fresh
                // registration.
                isRegisterBatteryReceiver = false;

                RVEnvironmentService environmentService = RVProxy.get(RVEnvironmentService.class);
                if (environmentService == null) {
                    return;
                }

                Application application = environmentService.getApplicationContext();
                if (application == null) {
                    return;
                }

                application.unregisterReceiver(mBatterInfoReceiver);
            }
        } catch (Throwable throwable) {
            RVLogger.e(TAG, throwable);
        }
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {
        // Dropping the callbacks first means a late delivery cannot answer a finalized extension.
        mBridgeCallback = null;
        synchronized (mPendingCallbacks) {
            mPendingCallbacks.clear();
        }
        unRegisterBatteryReceiver();
    }
}
