/*
 * Runs its jobs in list order on the calling thread, which waits for each one.
 */
package com.alibaba.wireless.lst.initengine.jobexecutor;

import android.app.Application;
import android.util.TimingLogger;

import com.alibaba.wireless.lst.initengine.job.JobWrapper;

/**
 * Runs the jobs one by one on the caller thread.
 */
public class KeyJobExecutor extends AbsJobExecutor {

    public KeyJobExecutor(Application application, TimingLogger timingLogger) {
        super(application, timingLogger);
    }

    @Override
    protected void doExecute() {
        for (JobWrapper job : mListJobs) {
            job.start(mApplication);
            // Adds one split per job after it returns, named by the wrapper; this needs a non-null
            // timing logger.
            mTimingLogger.addSplit(job.getName());
        }
    }
}
