package com.alibaba.wireless.util;

import android.content.Context;
import android.os.Build;
import android.os.Process;

/**
 * CPU word size: 64 or 32.
 */
public class CpuArchUtils {

    /**
     * What the device's CPU supports.
     */
    public static int getCpuArch(Context context) {
        return Build.SUPPORTED_64_BIT_ABIS.length > 0 ? 64 : 32;
    }

    /**
     * What this app's process runs as.
     */
    public static int getCurrentRuntimeCpuArchValue(Context context) {
        return Process.is64Bit() ? 64 : 32;
    }
}
