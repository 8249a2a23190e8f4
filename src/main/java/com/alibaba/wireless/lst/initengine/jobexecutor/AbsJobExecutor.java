/*
 * Base of the executors. Jobs are collected with addJob, and execute then hands the whole list to
 * the subclass's doExecute. The application and timing logger are given once to the constructor
 * and used for every job.
 */
package com.alibaba.wireless.lst.initengine.jobexecutor;

import android.app.Application;
import android.util.TimingLogger;

import com.alibaba.wireless.lst.initengine.job.JobWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the jobs of one group in the order they were added.
 */
public abstract class AbsJobExecutor {
    protected Application mApplication;
    protected TimingLogger mTimingLogger;
    protected List<JobWrapper> mListJobs = new ArrayList<>();

    public AbsJobExecutor(Application application, TimingLogger timingLogger) {
        mApplication = application;
        mTimingLogger = timingLogger;
    }

    /**
     * A job added after execute has run does not run unless execute is called again.
     */
    public void addJob(JobWrapper job) {
        mListJobs.add(job);
    }

    public void execute() {
        doExecute();
    }

    protected abstract void doExecute();
}
