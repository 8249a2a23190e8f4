/*
 * Maps each ExecutorType to an executor. UI posts to the main looper, SYNC runs the command on the
 * calling thread, and SERIAL uses the AsyncTask serial executor. NORMAL and IDLE share a lazily
 * built "slave" pool, and every other type uses a lazily built "major" pool. Only the two pools
 * are wrapped: each command is put into a RunnablePriority, so their priority queues order waiting
 * tasks by ExecutorType ordinal. The pools and the four-thread scheduled pool are each built once
 * per instance under a lock on this.
 */
package com.alibaba.triver.impl;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.triver.kit.api.orange.TROrangeController;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class TriverExecutorService implements RVExecutorService {
    private static final int KEEP_ALIVE_SECONDS = 30;
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * With 8 CPUs this is 17; with 1 CPU it is 3.
     */
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
    /**
     * Static and not final; every getExecutor call rewrites it, but only its value when the major
     * pool is first built takes effect.
     */
    private static int MAJOR_CORE_POOL_SIZE;
    private static final int SLAVE_CORE_POOL_SIZE = 2;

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
     * PriorityBlockingQueue is unbounded (256 and 128 are initial capacities only), so offers
     * never fail and ThreadPoolExecutor does not start threads beyond the core size. The queues
     * hold only RunnablePriority objects, which are Comparable.
     */
    private final BlockingQueue<Runnable> sMajorPoolWorkQueue = new PriorityBlockingQueue<Runnable>(256);
    private final BlockingQueue<Runnable> sSlavePoolWorkQueue = new PriorityBlockingQueue<Runnable>(128);
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private Executor mUiExecutor,mSyncExecutor;
    private Executor mMajorExecutor, mSlaveExecutor;
    private ScheduledThreadPoolExecutor mScheduledThreadPool;

    public TriverExecutorService() {
        mSyncExecutor = new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        };

        mUiExecutor = new Executor() {
            @Override
            public void execute(Runnable command) {
                mHandler.post(command);
            }
        };

    }

    @Override
    public Executor getExecutor(ExecutorType type) {
        Executor currentExecutor = null;
        if(TROrangeController.enableExecutorCountV2()){
            // With 8 CPUs the core size is 12 when the config switch is on and max(4, 7) = 7 when
            // it is off.
            MAJOR_CORE_POOL_SIZE = Math.max(4, CPU_COUNT + 4);
        }else{
            MAJOR_CORE_POOL_SIZE = Math.max(4, CPU_COUNT - 1);
        }

        if (type == ExecutorType.UI) { //main thread
            return mUiExecutor;
        }else if (type == ExecutorType.SYNC) {
            return mSyncExecutor;
        }
        else if (type == ExecutorType.SERIAL) {
            return AsyncTask.SERIAL_EXECUTOR;
        } else {
            if (type == ExecutorType.NORMAL || type == ExecutorType.IDLE) { //NORMAL、IDLE，低优路径，将ui线程以外的线程粗略的分为两部分
                if (mSlaveExecutor == null) {
                    synchronized (this) {
                        if (mSlaveExecutor == null) {
                            int coreMajorPollSize = SLAVE_CORE_POOL_SIZE;
                            // Half the shared maximum, raised to the core size of 2 if smaller;
                            // with 8 CPUs this gives 17 / 2 = 8.
                            int maximumPoolSize = MAXIMUM_POOL_SIZE / 2;
                            maximumPoolSize = maximumPoolSize < coreMajorPollSize ? coreMajorPollSize : maximumPoolSize;
                            mSlaveExecutor = new ThreadPoolExecutor(coreMajorPollSize,
                                    maximumPoolSize, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
                                    sSlavePoolWorkQueue, sSlaveThreadFactory);
                        }
                    }
                }
                currentExecutor = mSlaveExecutor;
            } else { //其余优先级，将ui线程以外的线程粗略的分为两部分
                if (mMajorExecutor == null) {
                    synchronized (this) {
                        if (mMajorExecutor == null) {
                            int coreMajorPollSize = MAJOR_CORE_POOL_SIZE;
                            int maximumPoolSize = MAXIMUM_POOL_SIZE;
                            // ThreadPoolExecutor rejects a maximum below the core size, hence the
                            // clamp. With 1 CPU and the switch on, the core is 5 and the maximum
                            // of 3 is raised to 5.
                            maximumPoolSize = maximumPoolSize < coreMajorPollSize ? coreMajorPollSize : maximumPoolSize;
                            mMajorExecutor = new ThreadPoolExecutor(coreMajorPollSize,
                                    maximumPoolSize, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
                                    sMajorPoolWorkQueue, sMajorThreadFactory);
                        }
                    }
                }
                currentExecutor = mMajorExecutor;
            }
        }
        // The type is captured so that each wrapped task carries it into the priority queue.
        final ExecutorType type2 = type;
        final Executor executor2 = currentExecutor;
        return new Executor() {
            @Override
            public void execute(Runnable command) {
                RunnablePriority runnablePriority = new RunnablePriority(command, type2);
                executor2.execute(runnablePriority);
            }
        };
    }

    @Override
    public ScheduledThreadPoolExecutor getScheduledExecutor() {
        if (mScheduledThreadPool == null) {
            synchronized (this) {
                if (mScheduledThreadPool == null) {
                    // Built once with 4 core threads; later calls return the same pool.
                    mScheduledThreadPool = new ScheduledThreadPoolExecutor(4);
                }
            }
        }
        return mScheduledThreadPool;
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
            // A null type sorts ahead of everything; otherwise the lower ordinal is taken first,
            // because PriorityBlockingQueue removes the smallest element. Tasks of equal type get
            // no FIFO guarantee.
            if (this.type == null) {
                return -1;
            } else if (o.type == null) {
                return 1;
            } else {
                if (this.type.equals(o.type)) {
                    return 0;
                } else {
                    return this.type.ordinal() - o.type.ordinal(); //优先级
                }
            }
        }

        @Override
        public void run() {
            runnable.run();
        }
    }

    @Override
    public String getCurrentScheduleType() {
        // Only the main thread is recognised; every pool thread reports "UNKNOW".
        if(ExecutorUtils.isMainThread()) {
            return "UI";
        }
        return "UNKNOW";
    }

}
