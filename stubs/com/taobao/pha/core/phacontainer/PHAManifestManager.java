// Stand-in for the PHA (progressive hybrid app) container SDK (outside SDK, not fetched): keeps manifests by a key made from the URL.
package com.taobao.pha.core.phacontainer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class PHAManifestManager {
    private static final PHAManifestManager INSTANCE = new PHAManifestManager();
    private final Map<Integer, PHAManifest> manifests = new ConcurrentHashMap<>();
    private final AtomicInteger keys = new AtomicInteger();

    public static PHAManifestManager getInstance() {
        return INSTANCE;
    }

    public int loadManifestForMiniApp(String url, int navigationBarHeight) {
        int key = keys.incrementAndGet();
        PHAManifest m = new PHAManifest();
        m.setup(url, null);
        manifests.put(key, m);
        return key;
    }

    public PHAManifest getManifest(int key) {
        return manifests.get(key);
    }
}
