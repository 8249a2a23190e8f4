/*
 * Returns the device UUID cached in InitDataPre, generating and saving one with AliUUID the first
 * time; a null context yields an empty string without touching storage.
 */
package com.alibaba.wireless.lstretailer.util;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.wireless.InitDataPre;
import com.alibaba.wireless.util.AliUUID;

public class UuidHelper {

    private UuidHelper() {
    }

    public static String getUuid(Context context) {
        if (context != null) {
            String uuid = InitDataPre.getInstance().getDeviceUUID();
            if (TextUtils.isEmpty(uuid)) {
                uuid = AliUUID.getDeviceUUID(context);
                InitDataPre.getInstance().setDeviceUUID(uuid);
            }
            return uuid;
        }
        return "";
    }
}
