// Stand-in for Weex's instance registry (outside engine, not fetched).
package com.taobao.weex;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WXSDKManager {
    private static final WXSDKManager INSTANCE = new WXSDKManager();
    private final Map<String, WXSDKInstance> instances = new ConcurrentHashMap<>();

    public static WXSDKManager getInstance() {
        return INSTANCE;
    }

    public Map<String, WXSDKInstance> getAllInstanceMap() {
        return instances;
    }

    public WXSDKInstance getSDKInstance(String instanceId) {
        return instanceId == null ? null : instances.get(instanceId);
    }
}
