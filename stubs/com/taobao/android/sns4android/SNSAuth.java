/* Stand-in for third-party sign-in (outside SDK, not fetched): keeps each platform's settings. */
package com.taobao.android.sns4android;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SNSAuth {
    private static final Map<SNSPlatform, SNSConfig> sConfigs = new ConcurrentHashMap<>();

    public static void init(SNSConfig config) {
        if (config != null && config.platform != null) {
            sConfigs.put(config.platform, config);
        }
    }
}
