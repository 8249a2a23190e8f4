/*
 * Asks the map SDK for a single location fix and publishes a successful fix as an
 * AddressCodeChangedEvent on the default bus. The manager is a lazily created singleton. It reuses
 * one location client across calls, and each call restarts a one-shot request.
 */
package com.alibaba.wireless.locate;

import android.content.Context;

import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lstretailer.main.AddressCodeChangedEvent;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * Locates the device once through the map SDK, keeps the last location it got and offers its area
 * as the shop address (AddressCodeChangedEvent).
 */
public class LocateManager implements AMapLocationListener {

    private static LocateManager sInstance;

    private final Context context;
    private AMapLocation lastLocation;
    private AMapLocationClient client;

    private LocateManager(Context context) {
        // The application context is kept, so the singleton does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized LocateManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LocateManager(context);
        }
        return sInstance;
    }

    public void updateLocateByAMapOnce() {
        try {
            // The client and its one-shot option are set up on the first call only; later calls
            // just start it again.
            if (client == null) {
                client = new AMapLocationClient(context);
                client.setLocationListener(this);
                client.setLocationOption(new AMapLocationClientOption().setOnceLocation(true));
            }
            client.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // Fixes that are null or carry an error code are ignored, leaving lastLocation and
        // subscribers untouched.
        if (location != null && location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
            lastLocation = location;
            // The address text joins province, city and district with single spaces, for example
            // "P C D".
            EasyRxBus.getDefault().publish(AddressCodeChangedEvent.class, new AddressCodeChangedEvent(
                    new AddressCodeChangedEvent.DetailAddress(location.getAdCode(),
                            location.getProvince() + " " + location.getCity() + " " + location.getDistrict())));
        }
    }
}
