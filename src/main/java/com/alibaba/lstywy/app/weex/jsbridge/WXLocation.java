/*
 * Uses only cached fixes: over every enabled provider it keeps the last known location with the
 * newest time. It answers success false, without coordinates, when there is no fix or location
 * permission is missing.
 */
package com.alibaba.lstywy.app.weex.jsbridge;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

/**
 * Weex "location-module": getLocation answers {success, latitude, longitude} from the last
 * location the device knows.
 */
public class WXLocation extends WXModule {
    @JSMethod
    public void getLocation(JSCallback callback) {
        LocationManager manager = (LocationManager) mWXSDKInstance.getContext().getSystemService(Context.LOCATION_SERVICE);
        Location location = null;
        try {
            if (manager != null) {
                // Passing true limits the list to enabled providers.
                for (String provider : manager.getProviders(true)) {
                    Location last = manager.getLastKnownLocation(provider);
                    // E.g. a network fix at time 1000 and a GPS fix at 1500 keep the GPS one.
                    if (last != null && (location == null || last.getTime() > location.getTime())) {
                        location = last;
                    }
                }
            }
        } catch (SecurityException e) {
            // Thrown without location permission; any fix found so far is discarded.
            location = null;
        }
        JSONObject result = new JSONObject();
        result.put("success", location != null);
        if (location != null) {
            result.put("latitude", location.getLatitude());
            result.put("longitude", location.getLongitude());
        }
        callback.invoke(result);
    }
}
