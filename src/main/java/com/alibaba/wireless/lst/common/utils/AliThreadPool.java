/*
 * Runs tasks on two executors that belong to one process-wide instance: a high-priority pool for
 * runNow and a low-priority main pool for runInBackground. Runnables go through excuteTask wrapped
 * in TaskWrap, which logs and swallows exceptions. Callables go through submitTask and return the
 * executor's Future. Rejected tasks go to AbortPolicy. destory shuts both pools down and makes
 * later adds fail; resume builds fresh pools.
 */
package com.alibaba.wireless.lst.common.utils;

import android.os.Process;

import com.alibaba.wireless.core.util.Global;
import com.alibaba.wireless.core.util.Log;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class AliThreadPool {

    private static final String TAG = "AliThreadPool";

    private static final int MAIN_CORE_POOL_SIZE = 5;
    /**
     * The main pool can grow to 58 threads, but only after its 10-slot queue is full.
     * ThreadPoolExecutor adds threads beyond the core size only when the queue refuses a task.
     */
    private static final int MAIN_MAX_POOL_SIZE = 50 + MAIN_CORE_POOL_SIZE + 3;
    private int MAIN_QUEUE_POOL_SIZE = 10;

    private static final int HIGH_CORE_POOL_SIZE = 5;
    private static final int HIGH_MAXPOOLSIZE = 30;
    /**
     * Because the queue has one slot, the high-priority pool starts extra threads, up to 30,
     * almost as soon as its 5 core threads are busy.
     */
    private int HIGHT_PRIORITY_QUEUE_POOL_SIZE = 1;

    private ThreadPoolExecutor mainThreadpool;
    private ThreadPoolExecutor highPriorityThreadpool;
    private boolean running;

    /**
     * Incremented only when Global.isDebug() is true. Each TaskWrap copies it as an id for its log
     * lines, so outside debug every id is 0.
     */
    private static AtomicInteger taskCount = new AtomicInteger(0);

    private static final ThreadFactory mainPriorityThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            // Main-pool threads get the lowest Java priority here, and the Android background
            // priority once they start running.
            Thread thread = new LowPriorityThread(
                    r,
                    "LowPriorityAsyncTask #" + mCount.getAndIncrement());
            thread.setPriority(Thread.MIN_PRIORITY);
            return thread;
        }
    };

    private static final ThreadFactory hightPriorityThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            // High-priority threads keep the priority and daemon flag they inherit from the thread
            // that creates them.
            return new Thread(r, "HighPriorityAsyncTask #" + mCount.getAndIncrement());
        }
    };


    static private AliThreadPool instance = new AliThreadPool();

    public static AliThreadPool instance() {
        return instance;
    }

    private AliThreadPool() {
        this(MAIN_CORE_POOL_SIZE, MAIN_MAX_POOL_SIZE, HIGH_CORE_POOL_SIZE, HIGH_MAXPOOLSIZE);
    }

    private AliThreadPool(int mainCorePoolSize, int mainMaxPoolSize, int highCorePoolSize, int highMaxPoolSize) {
        init(mainCorePoolSize, mainMaxPoolSize, highCorePoolSize, highMaxPoolSize);
    }

    private void init(int mainCorePoolSize, int mainMaxPoolSize, int highCorePoolSize, int highMaxPoolSize) {
        // Threads above the core size end after 20 idle seconds. A task rejected by this pool gets
        // the same sleep-and-drop handling as one rejected by the high-priority pool.
        mainThreadpool = new ThreadPoolExecutor(
                mainCorePoolSize,
                mainMaxPoolSize,
                20, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(MAIN_QUEUE_POOL_SIZE),
                mainPriorityThreadFactory,
                new AbortPolicy(false));

        // A rejected task is dropped after the caller's thread sleeps 100 ms, and nothing is
        // thrown. A Future from submit for such a task is cancelled.
        highPriorityThreadpool = new ThreadPoolExecutor(
                highCorePoolSize,
                highMaxPoolSize,
                20, TimeUnit.SECONDS,
                new ArrayBlockingQueue<Runnable>(HIGHT_PRIORITY_QUEUE_POOL_SIZE),
                hightPriorityThreadFactory,
                new AbortPolicy(true));

        // Set only after both pools exist. addTask checks it first, so after destory a task is
        // logged and dropped and the null pools are never used.
        running = true;

        if (Global.isDebug()) {
            Log.d(TAG, "create instance:" + this.toString());
        }
    }

    public static void runNow(Runnable runnable) {
        AliThreadPool.instance().runTaskNow(runnable);
    }

    public static <T> Future<T> runNow(Callable<T> callable) {
        return AliThreadPool.instance().runTaskNow(callable);
    }

    public static void runInBackground(Runnable runnable) {
        AliThreadPool.instance().runTaskInBackground(runnable);
    }

    public static <T> Future<T> runInBackground(Callable<T> callable) {
        return AliThreadPool.instance().runTaskInBackground(callable);
    }

    public void runTaskNow(Runnable runnable) {
        addTask(runnable, true);
    }

    public <T> Future<T> runTaskNow(Callable<T> callable) {
        return addTask(callable, true);
    }

    public void runTaskInBackground(Runnable runnable) {
        addTask(runnable, false);
    }

    public <T> Future<T> runTaskInBackground(Callable<T> callable) {
        return addTask(callable, false);
    }

    private void addTask(Runnable runnable, boolean immediately) {
        if (!running) {
            Log.e(TAG, "addTask failed! thread pool running is false!");
            return;
        }
        if (Global.isDebug()) {
            Log.d(TAG, "addTask! an " +
                    (immediately ? "high" : "low") +
                    " priority task enter!");
        }

        if (runnable == null) {
            return;
        }
        excuteTask(immediately ? highPriorityThreadpool : mainThreadpool,
                runnable,
                immediately);
    }

    /**
     * Returns null instead of a Future when the pool is stopped or the callable is null, so
     * callers must check the result. The callable is not wrapped, so its exceptions come out of
     * Future.get as an ExecutionException.
     */
    private <T> Future<T> addTask(Callable<T> callable, boolean immediately) {
        if (!running) {
            Log.e(TAG, "addTask failed! thread pool running is false!");
            return null;
        }
        if (Global.isDebug()) {
            Log.d(TAG, "addTask! an " +
                    (immediately ? "high" : "low") +
                    " priority task enter!");
        }

        if (callable == null) {
            return null;
        }
        return submitTask(immediately ? highPriorityThreadpool : mainThreadpool,
                callable,
                immediately);
    }

    //恢复线程池管理
    public void resume() {
        if (Global.isDebug()) {
            Log.d(TAG, "resume!");
        }
        // After destory, this is the only way to have tasks accepted again; init creates new
        // executors and sets running back to true.
        init(MAIN_CORE_POOL_SIZE, MAIN_MAX_POOL_SIZE, HIGH_CORE_POOL_SIZE, HIGH_MAXPOOLSIZE);
    }

    //关闭线程池
    public void destory() {
        if (Global.isDebug()) {
            Log.d(TAG, "destroy!");
        }
        // running is cleared before the shutdown so new adds are refused. shutdownNow interrupts
        // running tasks, and the queued tasks it returns are discarded.
        running = false;
        highPriorityThreadpool.shutdownNow();
        mainThreadpool.shutdownNow();
        highPriorityThreadpool = null;
        mainThreadpool = null;
    }

    private void excuteTask(ThreadPoolExecutor threadpool, Runnable runnable, boolean immediately) {
        if (Global.isDebug()) {
            taskCount.incrementAndGet();
        }
        // 当线程池满,添加一个空的任务前排在队列中（FIFO), 并会尝试直接执行,然后移除
        if (threadpool.getActiveCount() == threadpool.getCorePoolSize()
                && immediately) {
            // Runs when every core thread is busy. If the queue has room, the empty task is queued
            // and then normally removed at once. If the queue is full, the pool starts an extra
            // thread to run it, and that thread then takes queued work. If the pool is at its
            // maximum, the empty task is rejected and the caller pays the 100 ms sleep.
            EmptyTask emptyTask = new EmptyTask();
            threadpool.execute(emptyTask);
            threadpool.remove(emptyTask);
        }
        // The wrapper keeps an exception in the task from reaching the worker thread; it is logged
        // instead.
        threadpool.execute(new TaskWrap(runnable));
        if (Global.isDebug()) {
            Log.d(TAG, "executeTask! an " +
                    (immediately ? "high" : "low") +
                    " priority task running!");
        }
    }

    private <T> Future<T> submitTask(ThreadPoolExecutor threadpool, Callable<T> callable, boolean immediately) {
        if (Global.isDebug()) {
            taskCount.incrementAndGet();
        }
        // 当线程池满,添加一个空的任务前排在队列中（FIFO), 并会尝试直接执行,然后移除
        if (threadpool.getActiveCount() == threadpool.getCorePoolSize()
                && immediately) {
            EmptyTask emptyTask = new EmptyTask();
            threadpool.execute(emptyTask);
            threadpool.remove(emptyTask);
        }
        if (Global.isDebug()) {
            Log.d(TAG, "executeTask! an " +
                    (immediately ? "high" : "low") +
                    " priority task running!");
        }
        // submit wraps the callable in a FutureTask, and that FutureTask is what AbortPolicy
        // cancels if the pool rejects it.
        return threadpool.submit(callable);
    }

    //定义一个空的任务
    class EmptyTask implements Runnable {
        public void run() {
        }
    }

    private static class TaskWrap implements Runnable {
        private Runnable realTask;
        /**
         * Read when the wrapper is built, right after excuteTask's increment, so in debug mode the
         * id in the logs matches this task.
         */
        private int taskId = taskCount.get();

        private TaskWrap(Runnable r) {
            this.realTask = r;
        }

        public void run() {
            if (Global.isDebug()) {
                Log.d("TaskWrap", "run start!id=task" + taskId);
            }
            try {
                realTask.run();
            } catch (Exception e) {
                // Only Exception is caught; an Error still ends the worker thread.
                Log.e(TAG, "TaskWrap.run! throw exception!", e);
            }
            if (Global.isDebug()) {
                Log.d("TaskWrap", "run finish!id=task" + taskId);
            }
        }
    }

    //当线程池中的线程数目达到corePoolSize后，就会把到达的任务放到缓存队列当中；
    //当队列已满且线程数达到maximumPoolSize，就会走到handler：短暂等待后丢弃该任务
    private static class AbortPolicy implements RejectedExecutionHandler {

        private boolean retry;

        public AbortPolicy(boolean retry) {
            this.retry = retry;
        }

        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
            try {
                // An interrupt during the sleep is ignored, and the thread's interrupt flag stays
                // cleared.
                Thread.sleep(100);
            } catch (Exception exception) {
                //ignore
            }
            if (r instanceof Future) {
                ((Future<?>) r).cancel(false);
            }
            if (Global.isDebug()) {
                Log.e(TAG, "Task " + r.toString() +
                        " rejected from " +
                        e.toString());
            }
        }
    }

    private static class LowPriorityThread extends Thread {

        private LowPriorityThread(Runnable r, String name) {
            super(r, name);
        }

        @Override
        public void run() {
            // Process.setThreadPriority without a thread id applies to the calling thread, so it
            // has to run here on the worker itself and not in the factory.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            super.run();
        }
    }
}
