package com.alibaba.ariver.commonability.core;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class TraceManager {
    private static final TraceManager sInstance = new TraceManager();
    private final java.util.Map<String, Long> mStarts = new java.util.concurrent.ConcurrentHashMap<>();

    public static TraceManager get() { return sInstance; }

    public void beginSection(String name) {
        mStarts.put(name, System.currentTimeMillis());
    }

    /** Logs how long the section took since beginSection. */
    public void endSection(String name, int level) {
        Long start = mStarts.remove(name);
        if (start != null) {
            com.alibaba.ariver.kernel.common.utils.RVLogger.d("AriverTrace", name + " took " + (System.currentTimeMillis() - start) + " ms");
        }
    }
}
