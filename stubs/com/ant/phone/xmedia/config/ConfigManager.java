/* Stand-in for the on-device vision SDK's config (outside SDK, not fetched): whether the CPU has NEON (any ARM ABI). */
package com.ant.phone.xmedia.config;

import android.os.Build;

public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public boolean supportNeon() {
        for (String abi : Build.SUPPORTED_ABIS) {
            if (abi.startsWith("arm")) {
                return true;
            }
        }
        return false;
    }
}
