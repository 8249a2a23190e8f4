/*
 * Runs background work on one shared ThreadPoolExecutor, which the static initializer builds once
 * from the CPU count with a bounded queue and named threads. execute submits each task, and the
 * pool's execute override reads the volatile flag; when the flag is set, it wraps each command so
 * its worker drops to background priority before running. LstScheduleAction is a separate wrapper
 * for Runnable or Action0 work that lowers priority when it runs off the main thread.
 */
package com.alibaba.wireless.util;

import com.alibaba.motu.crashreporter.Utils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import rx.functions.Action0;

public class LstThreadPoolUtil {
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * With 4 processors the pool keeps 8 core threads and can grow to 18. A ninth concurrent task
     * waits in the queue of 20. Extra threads start only once 8 are busy and 20 are queued. Past
     * 18 busy threads with a full queue, the default policy throws RejectedExecutionException.
     */
    private static final int CORE_POOL_SIZE = CPU_COUNT * 2;
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 10;
    private static final int KEEP_ALIVE_SECONDS = 60;
    /**
     * Read on every execute call, so a change affects only tasks submitted afterwards.
     */
    private static volatile boolean ThreadPriorityBackground;

    private static final BlockingQueue<Runnable> sPoolWorkQueue = new LinkedBlockingQueue<Runnable>(20);
    private static ThreadPoolExecutor sThreadPoolExecutor;

    public static void setThreadPriorityBackground(boolean threadPriorityBackground) {
        ThreadPriorityBackground = threadPriorityBackground;
    }

    public static void execute(Runnable runnable) {
        // submit wraps the task in a FutureTask and passes it to execute, so the priority wrapping
        // in MyThreadPoolExecutor still applies.
        sThreadPoolExecutor.submit(runnable);
    }

    public static ThreadPoolExecutor getThreadPoolExecutor() {
        return sThreadPoolExecutor;
    }

    static {
        ThreadPoolExecutor executor = new MyThreadPoolExecutor(
                CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE_SECONDS,
                TimeUnit.SECONDS, sPoolWorkQueue, new InitEngineThreadFactory());
        // Lets core threads exit too after 60 idle seconds, so an idle pool can shrink to no
        // threads.
        executor.allowCoreThreadTimeOut(true);
        sThreadPoolExecutor = executor;
    }

    public static class InitEngineThreadFactory implements ThreadFactory {
        /**
         * Static, so numbering is shared by every factory instance and starts at 1.
         */
        private static final AtomicInteger sThreadCount = new AtomicInteger(1);

        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, "lst-init-engine #" + sThreadCount.getAndIncrement());
        }
    }


    static class MyThreadPoolExecutor extends ThreadPoolExecutor {

        public MyThreadPoolExecutor(int corePoolSize,
                                    int maximumPoolSize,
                                    long keepAliveTime,
                                    TimeUnit unit,
                                    BlockingQueue<Runnable> workQueue) {
            super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
        }

        public MyThreadPoolExecutor(int corePoolSize,
                                    int maximumPoolSize,
                                    long keepAliveTime,
                                    TimeUnit unit,
                                    BlockingQueue<Runnable> workQueue,
                                    ThreadFactory threadFactory) {
            super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
        }

        @Override
        public void execute(Runnable command) {
            if (ThreadPriorityBackground) {
                final Runnable task = command;
                command = new Runnable() {
                    @Override
                    public void run() {
                        // Sets the worker thread's own priority, which stays in place for later
                        // tasks that thread runs even after the flag is cleared.
                        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                        task.run();
                    }
                };
            }
            super.execute(command);

        }

    }

    /**
     * Each constructor fills only one field: call needs the Action0 constructor and run needs the
     * Runnable one, otherwise the field it uses is null.
     */
    public static class LstScheduleAction implements Action0, Runnable {
        private Runnable runnable;
        private Action0 action0;

        public LstScheduleAction(Runnable runnable) {
            this.runnable = runnable;
        }

        public LstScheduleAction(Action0 action0) {
            this.action0 = action0;
        }

        @Override
        public void call() {
            // Priority is lowered only when Utils.isMainThread reports false for the current
            // thread, so work running on the main thread keeps its priority.
            if (!Utils.isMainThread(Thread.currentThread())) {
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            }
            action0.call();
        }

        @Override
        public void run() {
            if (!Utils.isMainThread(Thread.currentThread())) {
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            }
            runnable.run();
        }
    }
}
