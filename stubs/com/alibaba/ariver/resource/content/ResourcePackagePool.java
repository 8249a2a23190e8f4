package com.alibaba.ariver.resource.content;

import com.alibaba.ariver.resource.api.content.ResourcePackage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for the Ariver mini-app kernel's package pool (outside host program, not fetched): the packages attached, by their app id. */
public class ResourcePackagePool {
    private static final ResourcePackagePool INSTANCE = new ResourcePackagePool();
    private final Map<String, ResourcePackage> packages = new ConcurrentHashMap<>();

    public static ResourcePackagePool getInstance() { return INSTANCE; }

    public void attach(ResourcePackage resourcePackage) {
        String appId = resourcePackage instanceof BaseStoragePackage ? ((BaseStoragePackage) resourcePackage).appId() : null;
        if (appId != null) {
            packages.put(appId, resourcePackage);
        }
    }

    public ResourcePackage getPackage(String appId) { return appId == null ? null : packages.get(appId); }
}
