/* Stand-in for the REST log sender's device helpers (outside SDK, not fetched): the device id from UTDevice. */
package com.alibaba.motu.tbrest.utils;

import android.content.Context;

import com.ut.device.UTDevice;

public class DeviceUtils {
    public static String getUtdid(Context context) {
        return UTDevice.getUtdid(context);
    }
}
