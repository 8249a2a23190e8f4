/* Stand-in for the Alipay identity check's device info (outside SDK, not fetched): no biometric or device data here. */
package com.alipay.mobile.verifyidentity.info;

import android.content.Context;

public class EnvInfoUtil {
    public static String getBioInfo() {
        return "{}";
    }

    public static String getEnvData(Context context) {
        return "{}";
    }
}
