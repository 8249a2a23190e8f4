package com.alibaba.ariver.resource.runtime;

import com.alibaba.ariver.resource.api.ResourceContext;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for the Ariver mini-app kernel's resource contexts (outside host program, not fetched): one context per app id, made when it is first asked for. */
public class ResourceContextManager {
    private static final ResourceContextManager INSTANCE = new ResourceContextManager();
    private final Map<String, ResourceContext> contexts = new ConcurrentHashMap<>();

    public static ResourceContextManager getInstance() { return INSTANCE; }

    public ResourceContext get(String appId) {
        return appId == null ? null : contexts.computeIfAbsent(appId, id -> new ResourceContext());
    }
}
