/*
 * Creates named threads for the init engine, optionally at minimum priority.
 */
package com.alibaba.wireless.lst.initengine.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class InitEngineThreadFactory implements ThreadFactory {
    /**
     * Static, so numbering is shared by every factory instance: the first thread from any factory
     * is named init-engine #1, the next #2.
     */
    private static final AtomicInteger sThreadCount = new AtomicInteger(1);
    private boolean mLowPriority = false;

    public InitEngineThreadFactory() {
    }

    public InitEngineThreadFactory(boolean isLowPriority) {
        mLowPriority = isLowPriority;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "init-engine #" + sThreadCount.getAndIncrement());
        if (mLowPriority) {
            thread.setPriority(Thread.MIN_PRIORITY);
        }
        return thread;
    }
}
