/*
 * Runs tasks on one of two executors owned by a single shared instance: runNow sends work to the
 * high-priority pool, runInBackground to the main pool whose threads run at background priority.
 * Runnables are wrapped in TaskWrap, which logs and swallows their exceptions, while Callables go
 * straight to submit so failures surface through the returned Future. Refused tasks go to
 * AbortPolicy; destory() shuts both pools and refuses new work until resume() builds fresh ones.
 */
package com.alibaba.wireless.core.util;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * @Description: 线程池
 * @Content: AliThreadPool provides the capacity of asynchronous tasks
 * It can make one task running in background by using a thread pool,
 * either a low priority pool or a high priority pool.
 */
public class AliThreadPool {

    private static final String TAG = "AliThreadPool";

    private volatile ThreadPoolExecutor mainThreadpool; // 默认的线程池
    private volatile ThreadPoolExecutor highPriorityThreadpool; // 高优先的线程池

    private volatile boolean running;

    /**
     * Under ThreadPoolExecutor's rules the main pool runs 5 core threads, then queues up to 10
     * tasks, then grows to 58 threads, so with 58 running and 10 queued the next task is rejected.
     */
    private int MAIN_QUEUE_POOL_SIZE = 10; // 不是核心线程的等候队列
    /**
     * With one queue slot the high pool grows past its 5 core threads almost at once; 30 running
     * plus 1 queued is its limit before rejection.
     */
    private int HIGHT_PRIORITY_QUEUE_POOL_SIZE = 1;
    private static final int MAIN_CORE_POOL_SIZE = 5; // 核心线程池大小, 就等着干活.
    private static final int MAIN_MAX_POOL_SIZE = 58; // 最大能开启的线程数
    private static final int HIGH_CORE_POOL_SIZE = 5;
    private static final int HIGH_MAXPOOLSIZE = 30;

    /**
     * Threads get MIN_PRIORITY here, and LowPriorityThread lowers the Android process-level
     * priority again once running.
     */
    private static final ThreadFactory mainPriorityThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            // 创建线程 然后设置线程的优先级
            Thread t = new LowPriorityThread(r, "LowPriorityAsyncTask #" + mCount.getAndIncrement());
            t.setPriority(Thread.MIN_PRIORITY);
            return t;
        }
    };

    private static final ThreadFactory hightPriorityThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            // These threads keep the priority inherited from whichever thread caused their
            // creation.
            return new Thread(r, "HighPriorityAsyncTask #" + mCount.getAndIncrement());
        }
    };

    /**
     * Counts tasks only while debug is on; TaskWrap copies its value as a log id.
     */
    private static AtomicInteger taskCount = new AtomicInteger(0);

    private AliThreadPool(int mainPoolSize, int maxPoolSize, int highPriorityPoolSize, int highPriorityMaxPoolSize) {
        init(mainPoolSize, maxPoolSize, highPriorityPoolSize, highPriorityMaxPoolSize);
    }

    /**
     * Declared after the thread factories and taskCount so they are already set when this
     * constructor runs; moved above them, the pools would receive null factories and construction
     * would fail.
     */
    private static AliThreadPool instance = new AliThreadPool();

    public static AliThreadPool instance() {
        return instance;
    }

    private AliThreadPool() {
        this(MAIN_CORE_POOL_SIZE, MAIN_MAX_POOL_SIZE, HIGH_CORE_POOL_SIZE, HIGH_MAXPOOLSIZE);
    }

    private void init(int mainPoolSize, int maxPoolSize, int highPriorityPoolSize, int highPriorityMaxPoolSize) {

        // In both pools, idle threads above the core size end after 20 seconds.
        mainThreadpool = new ThreadPoolExecutor(mainPoolSize, maxPoolSize, 20, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(MAIN_QUEUE_POOL_SIZE),
                mainPriorityThreadFactory, new AbortPolicy(false)); //默认的线程池

        highPriorityThreadpool = new ThreadPoolExecutor(highPriorityPoolSize, highPriorityMaxPoolSize, 20,
                TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(HIGHT_PRIORITY_QUEUE_POOL_SIZE),
                hightPriorityThreadFactory, new AbortPolicy(true)); //优先级较高的线程池
        // Set only after both pools exist.
        running = true;

        if (Global.isDebug()) {
            Log.d(TAG, "create instance:" + this.toString());
        }
    }

    public static void runNow(Runnable task) {
        instance().runTaskNow(task);
    }

    public static <T> Future<T> runNow(Callable<T> task) {
        return instance().runTaskNow(task);
    }

    public static void runInBackground(Runnable task) {
        instance().runTaskInBackground(task);
    }

    public static <T> Future<T> runInBackground(Callable<T> task) {
        return instance().runTaskInBackground(task);
    }

    public void runTaskNow(Runnable task) {
        addTask(task, true);
    }

    public <T> Future<T> runTaskNow(Callable<T> task) {
        return addTask(task, true);
    }

    public void runTaskInBackground(Runnable task) {
        addTask(task, false);
    }

    public <T> Future<T> runTaskInBackground(Callable<T> task) {
        return addTask(task, false);
    }

    /**
     * Returns silently when stopped, when the task is null, or when the pool field is null after
     * destory().
     */
    private void addTask(Runnable task, boolean high) {
        if (!running) {
            Log.e(TAG, "addTask failed! thread pool running is false!");
            return;
        }

        if (Global.isDebug()) {
            Log.d(TAG, "addTask! an " + (high ? "high" : "low") + " priority task enter!");
        }

        if (task == null) {
            return;
        }

        ThreadPoolExecutor pool = high ? highPriorityThreadpool : mainThreadpool;
        if (pool == null) {
            return;
        }
        excuteTask(pool, task, high);
    }

    /**
     * Returns null in the same cases, so callers must check the Future for null.
     */
    private <T> Future<T> addTask(Callable<T> task, boolean high) {
        if (!running) {
            Log.e(TAG, "addTask failed! thread pool running is false!");
            return null;
        }

        if (Global.isDebug()) {
            Log.d(TAG, "addTask! an " + (high ? "high" : "low") + " priority task enter!");
        }

        if (task == null) {
            return null;
        }

        ThreadPoolExecutor pool = high ? highPriorityThreadpool : mainThreadpool;
        if (pool == null) {
            return null;
        }
        return submitTask(pool, task, high);
    }

    public void resume() {
        if (Global.isDebug()) {
            Log.d(TAG, "resume!");
        }

        // Builds new pools with the default sizes and sets running again.
        init(MAIN_CORE_POOL_SIZE, MAIN_MAX_POOL_SIZE, HIGH_CORE_POOL_SIZE, HIGH_MAXPOOLSIZE);
    }

    public void destory() {
        if (Global.isDebug()) {
            Log.d(TAG, "destroy!");
        }

        // running is cleared before the pools are nulled so new addTask calls stop first;
        // shutdownNow interrupts running tasks and drops queued ones.
        running = false;
        highPriorityThreadpool.shutdownNow();
        mainThreadpool.shutdownNow();
        highPriorityThreadpool = null;
        mainThreadpool = null;
    }

    private void excuteTask(ThreadPoolExecutor pool, Runnable task, boolean high) {
        if (Global.isDebug()) {
            taskCount.incrementAndGet();
        }

        // Only for high tasks when active threads equal exactly the core size: an empty task is
        // executed and removed. With a free queue slot it is queued and taken back out; with a
        // full queue, execute starts a non-core thread to run it, which then stays up to 20
        // seconds for later work; at the maximum, AbortPolicy makes the caller wait 100 ms.
        if (pool.getActiveCount() == pool.getCorePoolSize() && high) {
            EmptyTask t = new EmptyTask();
            pool.execute(t);
            pool.remove(t);
        }

        pool.execute(new TaskWrap(task));

        if (Global.isDebug()) {
            Log.d(TAG, "executeTask! an " + (high ? "high" : "low") + " priority task running!");
        }

    }

    private <T> Future<T> submitTask(ThreadPoolExecutor pool, Callable<T> task, boolean high) {
        if (Global.isDebug()) {
            taskCount.incrementAndGet();
        }

        // Same empty-task step as excuteTask before the Callable is submitted.
        if (pool.getActiveCount() == pool.getCorePoolSize() && high) {
            EmptyTask t = new EmptyTask();
            pool.execute(t);
            pool.remove(t);
        }

        if (Global.isDebug()) {
            Log.d(TAG, "executeTask! an " + (high ? "high" : "low") + " priority task running!");
        }
        // submit wraps the Callable in a FutureTask, so a rejected task reaches AbortPolicy as a
        // Future.
        return pool.submit(task);
    }

    class EmptyTask implements Runnable {
        public void run() {
        }
    }

    private static class TaskWrap implements Runnable {
        private Runnable realTask;
        private int taskId;

        private TaskWrap(Runnable task) {
            // In debug builds taskCount was just incremented, so ids follow the running count
            // starting at 1; with debug off every task gets id 0.
            taskId = taskCount.get();
            realTask = task;
        }

        public void run() {
            if (Global.isDebug()) {
                Log.d("TaskWrap", "run start!id=task" + taskId);
            }

            try {
                realTask.run();
            } catch (Exception e) {
                Log.e(TAG, "TaskWrap.run! throw exception!", e);
            }
            if (Global.isDebug()) {
                Log.d("TaskWrap", "run finish!id=task" + taskId);
            }
        }
    }

    /**
     * 线程执行失败的要处理的逻辑
     */
    private static class AbortPolicy implements RejectedExecutionHandler {

        private boolean retry;

        public AbortPolicy(boolean retry) {
            this.retry = retry;
        }

        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            // This runs on the thread that submitted the task and makes it wait 100 ms. The
            // rejected task is then not run, and no exception reaches the caller. A rejected Future is
            // cancelled so anyone waiting on it is released.
            try {
                Thread.sleep(100);
            } catch (Exception e) {
            }
            if (r instanceof Future) {
                ((Future<?>) r).cancel(false);
            }
            if (Global.isDebug()) {
                Log.e(TAG, "Task " + r.toString() + " rejected from " + executor.toString());
            }
        }
    }

    private static class LowPriorityThread extends Thread {

        private LowPriorityThread(Runnable r, String string) {
            super(r, string);
        }

        @Override
        public void run() {
            // Process.setThreadPriority without a thread id changes the calling thread, so it has
            // to run inside the new thread, before the task.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            super.run();
        }
    }
}
