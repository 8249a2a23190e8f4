/*
 * Lazily builds one shared thread pool for background work, using double-checked locking on a
 * volatile field. Tasks passed to execute on that pool are wrapped so the worker thread runs them
 * at background priority.
 */
package com.alibaba.wireless;

import android.os.Process;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class LstGlobalThreadPoolExecutorUtil {

    /****************************通用线程池********************************************/
    private static volatile ThreadPoolExecutor ioThreadPoolExecutor;

    public static ThreadPoolExecutor getIoThreadPoolExecutor() {
        if (ioThreadPoolExecutor != null) {
            return ioThreadPoolExecutor;
        } else {
            synchronized (LstGlobalThreadPoolExecutorUtil.class) {
                if (ioThreadPoolExecutor == null) {
                    // Twice the processor count, e.g. 8 core threads on 4 cores. The fallback of 2
                    // covers a zero or negative count.
                    int corePoolSize = Runtime.getRuntime().availableProcessors() * 2;
                    if (corePoolSize <= 0) {
                        corePoolSize = 2;
                    }
                    // The executor adds threads beyond the core size only when the queue refuses a
                    // task, and this unbounded LinkedBlockingDeque never does; extra tasks wait in
                    // the queue instead. The one-second keep-alive applies only to threads above
                    // the core count.
                    ioThreadPoolExecutor = new LstGlobalThreadPoolExecutor(corePoolSize, 30, 1, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>(), new ThreadFactory() {
                        @Override
                        public Thread newThread(Runnable r) {
                            // Every worker thread gets the same name.
                            return new Thread(r, "LstGlobalThead");
                        }
                    });
                }
            }
        }
        return ioThreadPoolExecutor;
    }

    private static class LstGlobalThreadPoolExecutor extends ThreadPoolExecutor {
        public LstGlobalThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory factory) {
            super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, factory);
        }

        @Override
        public void execute(Runnable runnable) {
            // Wraps the task only when this executor is the shared instance.
            runnable = this == ioThreadPoolExecutor ? new RunnableWrapper(Process.THREAD_PRIORITY_BACKGROUND, runnable) : runnable;
            super.execute(runnable);
        }
    }


    private static class RunnableWrapper implements Runnable {
        private Runnable runnable;
        private int priority;

        public RunnableWrapper(int priority, Runnable runnable) {
            this.runnable = runnable;
            this.priority = priority;
        }

        @Override
        public void run() {
            // Set on the worker thread before each task and left in place afterwards, so the
            // pool's threads keep background priority.
            Process.setThreadPriority(priority);
            runnable.run();
        }
    }
}
