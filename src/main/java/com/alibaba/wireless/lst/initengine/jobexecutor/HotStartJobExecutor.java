package com.alibaba.wireless.lst.initengine.jobexecutor;

import android.app.Application;

import com.alibaba.wireless.lst.initengine.job.JobWrapper;

/**
 * Runs the hot start jobs on the caller thread, every time it is asked to.
 */
public class HotStartJobExecutor extends AbsJobExecutor {

    public HotStartJobExecutor(Application application) {
        super(application, null);
    }

    @Override
    protected void doExecute() {
        for (JobWrapper job : mListJobs) {
            job.start(mApplication);
        }
    }
}
