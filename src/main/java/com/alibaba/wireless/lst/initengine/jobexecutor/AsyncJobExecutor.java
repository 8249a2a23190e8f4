/*
 * Queues each job of the group on one WorkThread in list order and returns without waiting for any
 * of them.
 */
package com.alibaba.wireless.lst.initengine.jobexecutor;

import android.app.Application;
import android.util.TimingLogger;

import com.alibaba.wireless.lst.initengine.job.JobWrapper;
import com.alibaba.wireless.lst.initengine.thread.WorkThread;

/**
 * Hands the jobs to its work thread and returns at once.
 */
public class AsyncJobExecutor extends AbsJobExecutor {
    private WorkThread mWorkThread;

    public AsyncJobExecutor(Application application, WorkThread workThread, TimingLogger timingLogger) {
        super(application, timingLogger);
        mWorkThread = workThread;
    }

    @Override
    protected void doExecute() {
        for (JobWrapper job : mListJobs) {
            // No latch is passed, so nothing here waits for completion; run order and timing
            // splits come from the WorkThread.
            mWorkThread.execute(null, job);
        }
    }
}
