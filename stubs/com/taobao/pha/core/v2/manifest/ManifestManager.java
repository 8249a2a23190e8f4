// Stand-in for the PHA (progressive hybrid app) container SDK (outside SDK, not fetched): keeps injected manifests (v2).
package com.taobao.pha.core.v2.manifest;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class ManifestManager {
    private static final ManifestManager INSTANCE = new ManifestManager();
    private final Map<Integer, Object> manifests = new ConcurrentHashMap<>();
    private final AtomicInteger keys = new AtomicInteger();

    public static ManifestManager instance() {
        return INSTANCE;
    }

    public static ManifestManager getInstance() {
        return INSTANCE;
    }

    public int injectManifest(String url, Object manifest) {
        int key = keys.incrementAndGet();
        if (manifest != null) {
            manifests.put(key, manifest);
        }
        return key;
    }

    public Object getManifest(int key) {
        return manifests.get(key);
    }
}
