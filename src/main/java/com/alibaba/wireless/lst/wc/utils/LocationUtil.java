/*
 * Reports whether location is obtainable: true only when a context is given and either the GPS or
 * the network provider is enabled. A missing LocationManager also gives false.
 */
package com.alibaba.wireless.lst.wc.utils;

import android.content.Context;
import android.location.LocationManager;

/** Location checks for the Location plugin. */
public class LocationUtil {
    public static boolean isGPSAvaliable(Context context) {
        if (context == null) {
            return false;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }
}
