/*
 * Startup job that registers the shared ActivityInfoProvider instance with the application, so it
 * receives lifecycle callbacks for activities from this point on.
 */
package com.alibaba.mmcHmjs.common.core.launch.jobs;

import android.app.Application;

import com.alibaba.wireless.lst.initengine.job.IJob;
import com.alibaba.wireless.util.ActivityInfoProvider;

public class ActivityInfoProviderJob implements IJob {

    @Override
    public void start(Application application) {
        application.registerActivityLifecycleCallbacks(ActivityInfoProvider.getInstance());
    }
}
