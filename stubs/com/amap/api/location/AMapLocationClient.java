/*
 * Stand-in for the map-SDK location client (outside SDK, not fetched; no location device here).
 * startLocation hands each listener, on the main thread, the location set with setMockLocation, or
 * null when none is set (the default).
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AMapLocationClient {
    private static volatile AMapLocation sMockLocation;
    private static volatile boolean sPrivacyShown;
    private static volatile boolean sPrivacyAgreed;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapLocationListener> listeners = new CopyOnWriteArrayList<>();
    private AMapLocationClientOption option;
    private boolean started;

    public AMapLocationClient(Context context) {
    }

    /** Sets the location every client reports; null means no fix. */
    public static void setMockLocation(AMapLocation location) {
        sMockLocation = location;
    }

    public static void updatePrivacyShow(Context context, boolean shown, boolean contains) {
        sPrivacyShown = shown;
    }

    public static void updatePrivacyAgree(Context context, boolean agreed) {
        sPrivacyAgreed = agreed;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        listeners.remove(listener);
    }

    public void startLocation() {
        started = true;
        handler.post(() -> {
            if (!started) {
                return;
            }
            AMapLocation location = sMockLocation;
            for (AMapLocationListener l : listeners) {
                l.onLocationChanged(location);
            }
        });
    }

    public void stopLocation() {
        started = false;
    }

    public void onDestroy() {
        started = false;
        listeners.clear();
    }
}
