/* Stand-in for the ACCS push service registry (outside SDK, not fetched): keeps service id -> class name
   and app key -> app receiver. */
package com.taobao.accs.client;

import android.content.Context;

import com.taobao.accs.IAppReceiver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GlobalClientInfo {
    private static final GlobalClientInfo INSTANCE = new GlobalClientInfo();
    private final Map<String, String> services = new ConcurrentHashMap<>();
    private final Map<String, IAppReceiver> appReceivers = new ConcurrentHashMap<>();

    public static GlobalClientInfo getInstance(Context context) {
        return INSTANCE;
    }

    public void registerService(String serviceId, String className) {
        services.put(serviceId, className);
    }

    public String getService(String serviceId) {
        return services.get(serviceId);
    }

    public void setAppReceiver(String appKey, IAppReceiver receiver) {
        appReceivers.put(appKey, receiver);
    }
}
