/*
 * Startup job that calls Env.Companion.setEnv, after which other jobs read the app key and
 * environment index through getEnv.
 */
package com.alibaba.mmcHmjs.common.core.launch.jobs;

import android.app.Application;

import com.alibaba.wireless.Env;
import com.alibaba.wireless.lst.initengine.job.IJob;

public class AppKeyJob implements IJob {

    @Override
    public void start(Application application) {
        Env.Companion.setEnv();
    }
}
