// Stand-in for the security SDK's device helper (outside SDK, not fetched): NEON is taken as
// present on the ARM ABIs that require it.
package com.alibaba.security.common.utils;

import android.os.Build;

public class SystemUtils {
    public static boolean supportNEON() {
        for (String abi : Build.SUPPORTED_ABIS) {
            if ("arm64-v8a".equals(abi) || "armeabi-v7a".equals(abi)) {
                return true;
            }
        }
        return false;
    }
}
