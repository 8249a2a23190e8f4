package com.alibaba.wireless.lst.initengine.job;

import android.app.Application;

import com.alibaba.wireless.lst.initengine.UT;

import java.util.ArrayList;
import java.util.List;

/**
 * A job made of jobs: the posted ones run one after another, in the order posted.
 */
public class JobSet implements IJob {
    private final List<Class<? extends IJob>> mJobs = new ArrayList<>();

    protected void postJob(Class<? extends IJob> clazz) {
        mJobs.add(clazz);
    }

    @Override
    public void start(Application application) {
        for (Class<? extends IJob> clazz : mJobs) {
            try {
                clazz.newInstance().start(application);
            } catch (Throwable e) {
                UT.loge("job %s failed: %s", clazz.getName(), android.util.Log.getStackTraceString(e));
            }
        }
    }
}
