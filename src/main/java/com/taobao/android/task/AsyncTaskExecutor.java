/*
 * Runs tasks on a thread pool that wraps each command given to execute in an AsyncRunnableWrapper,
 * and every wrapper shares one TimeoutListener, so tasks that run past the wrapper's threshold are
 * reported. On releases before Android P, toString adds the names of threads that are currently
 * running a task. It reads those names reflectively from the pool's private mainLock and workers
 * fields. If that reflection fails while the lock is held, this instance never tries it again.
 */
package com.taobao.android.task;

import android.os.Build;

import java.util.HashSet;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public class AsyncTaskExecutor extends ThreadPoolExecutor {

    /**
     * Set after the first failure inside the locked section; from then on toString returns only
     * the base description.
     */
    private boolean mHasException = false;

    private final TimeoutListener mListener = new TimeoutListener();

    public AsyncTaskExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
    }

    public AsyncTaskExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, handler);
    }

    public AsyncTaskExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
    }

    public AsyncTaskExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory, RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
    }

    @Override
    public void execute(Runnable command) {
        // A null command makes the wrapper constructor throw IllegalArgumentException before the
        // pool receives anything.
        super.execute(new AsyncRunnableWrapper(command, mListener));
    }

    @Override
    public String toString() {
        String superString = super.toString();
        StringBuilder workers = new StringBuilder(superString);
        int sdkInt = Build.VERSION.SDK_INT;
        if (!mHasException && sdkInt < Build.VERSION_CODES.P) {
            try {
                // 通过反射读取线程池内部的 worker，附加正在执行任务的线程名
                ObjectInvoker wrap = ObjectInvoker.wrap(this);
                ReentrantLock mainLock = (ReentrantLock) wrap.get("mainLock").toObject();
                // ThreadPoolExecutor guards its workers set with mainLock, so holding the lock
                // keeps the set from changing while it is iterated.
                mainLock.lock();
                try {
                    HashSet workerHashSet = (HashSet) wrap.get("workers").toObject();
                    for (Object worker : workerHashSet) {
                        ObjectInvoker workerInvoker = ObjectInvoker.wrap(worker);
                        // A worker holds its own lock only while running a task, so only busy
                        // threads are appended and idle ones are left out.
                        boolean isLocked = (Boolean) workerInvoker.invoke("isLocked").toObject();
                        if (isLocked) {
                            Thread thread = (Thread) workerInvoker.get("thread").toObject();
                            // Each busy worker adds text such as "->pool-1-thread-2" after the
                            // pool's usual description.
                            workers.append("->");
                            workers.append(thread.getName());
                        }
                    }
                } catch (Throwable e) {
                    mHasException = true;
                } finally {
                    // Released on every path, including a failed read, so the pool's own
                    // operations are never blocked.
                    mainLock.unlock();
                }
            } catch (Exception e) {
                // Failures before the lock is taken are only printed, and the next call tries
                // again.
                e.printStackTrace();
            }
        }
        return workers.toString();
    }
}
