/*
 * Wraps a single-thread executor, so jobs run one at a time, in the order execute was called, on a
 * thread from InitEngineThreadFactory (optionally low priority). After each job a split named
 * after it is added to the timing logger. The logger is locked around that call because it may be
 * shared.
 */
package com.alibaba.wireless.lst.initengine.thread;

import android.app.Application;
import android.util.TimingLogger;

import com.alibaba.wireless.lst.initengine.job.JobWrapper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One thread that runs the jobs given to it in order.
 */
public class WorkThread {
    private final Application mApplication;
    private final TimingLogger mTimingLogger;
    private final ExecutorService mExecutor;

    public WorkThread(Application application, TimingLogger timingLogger) {
        this(application, timingLogger, false);
    }

    public WorkThread(Application application, TimingLogger timingLogger, boolean isLowPriority) {
        mApplication = application;
        mTimingLogger = timingLogger;
        mExecutor = Executors.newSingleThreadExecutor(new InitEngineThreadFactory(isLowPriority));
    }

    /**
     * Counts the latch down, if one is given, once the job has run.
     */
    public void execute(final CountDownLatch countDownLatch, final JobWrapper job) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    job.start(mApplication);
                    // Locking on the logger itself makes threads that share one logger add their
                    // splits one at a time.
                    synchronized (mTimingLogger) {
                        mTimingLogger.addSplit(job.getName());
                    }
                } finally {
                    // In finally so the waiter is released even if adding the split throws. A
                    // latch sized to the number of jobs reaches zero once all of them have run.
                    if (countDownLatch != null) {
                        countDownLatch.countDown();
                    }
                }
            }
        });
    }
}
