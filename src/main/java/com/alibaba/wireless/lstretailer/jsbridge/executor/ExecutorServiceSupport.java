/*
 * Hands out Executors by ExecutorType: UI tasks are posted to the main looper, SYNC tasks run on
 * the calling thread, SERIAL tasks go to AsyncTask's serial executor, NORMAL and IDLE go to a
 * small secondary pool, and every other type goes to a larger primary pool. Both pools are built
 * lazily on first request and then shared by all later callers. Pooled tasks are wrapped so that
 * each pool's priority queue orders waiting work by the enum's declaration order. A separate
 * four-thread scheduled pool is also created lazily, and the lifecycle methods leave all of these
 * untouched.
 */
package com.alibaba.wireless.lstretailer.jsbridge.executor;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.wireless.core.ServiceConfig;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程池
 */
public class ExecutorServiceSupport implements RVExecutorService {
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Not final: getExecutor assigns it on every call, and only the value present when the primary
     * pool is first built takes effect.
     */
    private static int MAJOR_CORE_POOL_SIZE;
    private static final int SLAVE_CORE_POOL_SIZE = 2;
    /**
     * For example, 8 cores give 8 * 2 + 1 = 17.
     */
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
    private static final int KEEP_ALIVE_SECONDS = 30;
    private ScheduledThreadPoolExecutor mScheduledThreadPool;
    private Executor mMajorExecutor;
    private Executor mSlaveExecutor;
    private Executor mSyncExecutor;

    private Handler mHandler;
    private Executor mUiExecutor;

    /**
     * Threads are numbered from 1 per factory, and the "#" versus "##" prefix tells primary-pool
     * threads apart from secondary-pool threads in thread dumps.
     */
    private static final ThreadFactory sMajorThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "Triver #" + mCount.getAndIncrement());
        }
    };

    private static final ThreadFactory sSlaveThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "Triver ##" + mCount.getAndIncrement());
        }
    };

    /**
     * 256 is only an initial capacity because PriorityBlockingQueue grows as needed. Its elements
     * must be Comparable, which is why every pooled command is wrapped in RunnablePriority before
     * it is queued.
     */
    private final BlockingQueue<Runnable> sMajorPoolWorkQueue =
            new PriorityBlockingQueue<Runnable>(256);

    private final BlockingQueue<Runnable> sSlavePoolWorkQueue =
            new PriorityBlockingQueue<Runnable>(128);

    public ExecutorServiceSupport() {
        mHandler = new Handler(Looper.getMainLooper());
        // Runs the command inline on the caller's thread, so execute returns only after the task
        // has finished.
        mSyncExecutor = new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        };
        // Posting through a main-looper Handler means the task runs later on the UI thread, even
        // when execute is called from that thread.
        mUiExecutor = new Executor() {
            @Override
            public void execute(Runnable command) {
                mHandler.post(command);
            }
        };
    }

    @Override
    public void init(Context context, ServiceConfig serviceConfig) {

    }

    @Override
    public void lazyInit() {

    }

    @Override
    public void destory() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void resume() {

    }

    @Override
    public Executor getExecutor(final ExecutorType type) {
        final Executor currentExecutor;
        // For example, 8 cores give max(4, 7) = 7 core threads, while 2 cores are raised to the
        // floor of 4.
        MAJOR_CORE_POOL_SIZE = Math.max(4, CPU_COUNT - 1);

        if (type == ExecutorType.UI) {

            return mUiExecutor;
        } else if (type == ExecutorType.SYNC) {

            return mSyncExecutor;
        } else if (type == ExecutorType.SERIAL) {
            return AsyncTask.SERIAL_EXECUTOR;
        }

        else if (type == ExecutorType.NORMAL || type == ExecutorType.IDLE) {
            // Double-checked creation under this object's lock builds one shared secondary pool.
            // For example, 8 cores give a maximum of 17 / 2 = 8 threads, and 2 cores give 5 / 2 =
            // 2, which equals the core size of 2.
            if (mSlaveExecutor == null) {
                synchronized (this) {
                    if (mSlaveExecutor == null) {
                        int maxPoolSize = MAXIMUM_POOL_SIZE / 2 < SLAVE_CORE_POOL_SIZE ? SLAVE_CORE_POOL_SIZE : (MAXIMUM_POOL_SIZE / 2);
                        mSlaveExecutor = new ThreadPoolExecutor(SLAVE_CORE_POOL_SIZE, maxPoolSize,
                                KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
                                sSlavePoolWorkQueue, sSlaveThreadFactory);
                    }
                }
            }
            currentExecutor = mSlaveExecutor;
        } else {
            if (mMajorExecutor == null) {
                synchronized (this) {
                    if (mMajorExecutor == null) {
                        // For example, 8 cores give 7 core threads and a maximum of 17, and 2
                        // cores give 4 core threads and a maximum of 5.
                        int maxPoolSize = MAXIMUM_POOL_SIZE < MAJOR_CORE_POOL_SIZE ? MAJOR_CORE_POOL_SIZE : MAXIMUM_POOL_SIZE;

                        mMajorExecutor = new ThreadPoolExecutor(MAJOR_CORE_POOL_SIZE, maxPoolSize,
                                KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
                                sMajorPoolWorkQueue, sMajorThreadFactory);
                    }
                }
            }
            currentExecutor = mMajorExecutor;
        }
        // A new wrapper is returned on each call, capturing both the chosen pool and the requested
        // type, so every command it receives is queued with that type's priority.
        return new Executor() {
            @Override
            public void execute(Runnable command) {
                RunnablePriority runnablePriority = new RunnablePriority(command, type);
                currentExecutor.execute(runnablePriority);
            }
        };
    }

    @Override
    public ScheduledThreadPoolExecutor getScheduledExecutor() {
        // The four-thread scheduled pool is created once under this object's lock and is then
        // returned to every caller.
        if (mScheduledThreadPool == null) {
            synchronized (this) {
                if (mScheduledThreadPool == null) {
                    mScheduledThreadPool = new ScheduledThreadPoolExecutor(4);
                }
            }
        }
        return mScheduledThreadPool;
    }

    public static boolean isInTestProcess() {
        return "robolectric".equalsIgnoreCase(Build.MODEL);
    }

    /**
     * Under Robolectric, the thread name "main" stands in for the looper comparison.
     */
    public static boolean isMainThread() {
        if (isInTestProcess()) {
            return "main".equals(Thread.currentThread().getName());
        } else {
            return Looper.myLooper() == Looper.getMainLooper();
        }
    }

    private static class RunnablePriority implements Runnable, Comparable<RunnablePriority> {

        private ExecutorType type;
        private Runnable runnable;

        public ExecutorType getType() {
            return type;
        }

        RunnablePriority(Runnable runnable, ExecutorType type) {
            this.type = type;
            this.runnable = runnable;
        }

        @Override
        public int compareTo(RunnablePriority o) {
            // A null type sorts ahead of everything else. Otherwise a lower ordinal is dequeued
            // first; for example, NORMAL (4) against IDLE (7) gives -3, so NORMAL runs first.
            // Equal types give 0, and PriorityBlockingQueue keeps no FIFO order among equal
            // elements.
            if (type == null) {
                return -1;
            }
            if (o.type == null) {
                return 1;
            }
            if (this.type.equals(o.type)) {
                return 0;
            }
            return this.type.ordinal() - o.type.ordinal();
        }

        @Override
        public void run() {
            runnable.run();
        }
    }
}
