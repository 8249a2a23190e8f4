package com.alibaba.lst.business;

import android.os.Build;

import java.util.List;

/**
 * Checks remote config conditions against this device.
 */
public class ConfigChecker {

    /**
     * True when the list is empty or names this device's brand, maker or model (any case).
     */
    public static boolean checkDevices(List<String> devices) {
        if (devices == null || devices.isEmpty()) {
            return true;
        }
        for (String device : devices) {
            if (device != null && (device.equalsIgnoreCase(Build.BRAND)
                    || device.equalsIgnoreCase(Build.MANUFACTURER) || device.equalsIgnoreCase(Build.MODEL))) {
                return true;
            }
        }
        return false;
    }
}
