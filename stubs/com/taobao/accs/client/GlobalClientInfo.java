/* Stand-in for the ACCS push service registry (outside SDK, not fetched): keeps service id -> class name. */
package com.taobao.accs.client;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GlobalClientInfo {
    private static final GlobalClientInfo INSTANCE = new GlobalClientInfo();
    private final Map<String, String> services = new ConcurrentHashMap<>();

    public static GlobalClientInfo getInstance(Context context) {
        return INSTANCE;
    }

    public void registerService(String serviceId, String className) {
        services.put(serviceId, className);
    }
}
