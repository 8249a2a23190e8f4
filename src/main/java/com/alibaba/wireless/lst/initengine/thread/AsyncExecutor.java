package com.alibaba.wireless.lst.initengine.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the engine's own background steps off the caller thread.
 */
public class AsyncExecutor {
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool(new InitEngineThreadFactory());

    public static void execute(Runnable runnable) {
        sExecutor.execute(runnable);
    }
}
