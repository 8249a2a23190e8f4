/*
 * Reports the battery charge as a percentage string under "currentBattery". The first lookup
 * registers a receiver for ACTION_BATTERY_CHANGED on the application context. The sticky intent
 * returned by that registration gives an immediate value, which is cached, and later broadcasts
 * keep the cache current. onRelease unregisters the receiver on a background executor and clears
 * the cache, so the next lookup registers again. onCreate does nothing.
 */
package com.alibaba.ariver.commonability.device.jsapi.system.field.group;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.commonability.device.jsapi.system.field.base.FieldGroup;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BatteryFieldGroup implements FieldGroup {

    private static final String TAG = "CommonAbility#DeviceFieldGroup";
    private static final String CURRENT_BATTERY = "currentBattery";
    /**
     * Null means no value has been read yet. It also serves as the signal that the receiver still
     * has to be registered.
     */
    private Integer mCachedBatteryPercentage;
    private final BroadcastReceiver mBatteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                // Integer percentage: level 57 with scale 100 gives 57, and level 3 with scale 4
                // gives 75.
                mCachedBatteryPercentage = level * 100 / scale;
            }
        }
    };



    @Override
    public List<String> getFieldNames() {
        List<String> names = new ArrayList<>(1);
        names.add(CURRENT_BATTERY);
        return names;
    }

    @Override
    public void onCreate(Context context) {}


    @Override
    public void putFieldValues(Context context, App app, Map<String, Object> msg) {
        // Produces values such as "57%", or "0%" when no level could be read.
        msg.put(CURRENT_BATTERY, getCurrentBatteryPercentage(context) + "%");
    }

    @Override
    public void onRelease(Context context) {
        unregisterBroadcastReceiver(context);
    }


    private int getCurrentBatteryPercentage(Context context) {
        // Once a value is cached, the method neither registers again nor rereads.
        if (mCachedBatteryPercentage != null) {
            return mCachedBatteryPercentage;
        }

        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
            // registerReceiver returns the current sticky battery intent. If none is returned, the
            // exception from getAction is caught below and the method yields 0.
            Intent batteryChanged = context.getApplicationContext().registerReceiver(mBatteryReceiver, intentFilter);
            if (Intent.ACTION_BATTERY_CHANGED.equals(batteryChanged.getAction())) {
                int level = batteryChanged.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                int scale = batteryChanged.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                //percentage
                mCachedBatteryPercentage = level * 100 / scale;
            }
        } catch (Exception e) {
            RVLogger.e("getCurrentBatteryPercentage...e=" + e);
        }

        // Falls back to 0 when registration or reading failed.
        return mCachedBatteryPercentage != null ? mCachedBatteryPercentage : 0;
    }

    private void unregisterBroadcastReceiver(Context context) {
        // Unregistration runs on the NORMAL executor, so onRelease returns before it happens.
        RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.NORMAL).execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The receiver is unregistered only when a cached value exists, which is taken
                    // as evidence that registration happened. Clearing the cache lets a later
                    // lookup register afresh.
                    if (mCachedBatteryPercentage != null) {
                        context.getApplicationContext().unregisterReceiver(mBatteryReceiver);
                        mCachedBatteryPercentage = null;
                    }
                } catch (Throwable e) {
                    RVLogger.e(TAG, "unregisterBroadcastReceiver...e=" + e);
                }
            }
        });
    }
}
