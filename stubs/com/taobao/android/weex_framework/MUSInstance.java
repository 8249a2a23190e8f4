// Stand-in for the Weex 2 (MUS) widget engine (outside engine, not fetched; HAND-WRITTEN, keep): a page instance; no script runs.
package com.taobao.android.weex_framework;

import java.util.concurrent.atomic.AtomicInteger;

public class MUSInstance {
    private static final AtomicInteger IDS = new AtomicInteger();
    private final int instanceId = IDS.incrementAndGet();

    public int getInstanceId() {
        return instanceId;
    }
}
