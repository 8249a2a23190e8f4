/*
 * Startup job that runs ApmInitJob's application-create setup. If that setup throws any Exception,
 * the job reports the stack trace to LstTracker as an ApmMonitorJob/init event instead of failing
 * startup.
 */
package com.alibaba.mmcHmjs.common.core.launch.jobs;

import android.app.Application;
import android.util.Log;

import com.alibaba.wireless.lst.initengine.job.IJob;
import com.alibaba.wireless.lst.tracker.LstTracker;

public class ApmMonitorJob implements IJob {

    @Override
    public void start(Application application) {
        try{
            ApmInitJob.get().onApplicationCreate(application);
        }catch(Exception e){
            LstTracker.newCustomEvent("ApmMonitorJob")
                    .control("init")
                    .property("exception", Log.getStackTraceString(e))
                    .send();
        }
    }
}
