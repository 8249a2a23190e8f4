/*
 * Startup job that passes the application to the init method of the HaInit singleton, which holds
 * all of the setup.
 */
package com.alibaba.mmcHmjs.common.core.launch.jobs;

import android.app.Application;

import com.alibaba.mmcHmjs.common.core.HaInit;
import com.alibaba.wireless.lst.initengine.job.IJob;

public class EmasJob implements IJob {

    @Override
    public void start(final Application application) {
        HaInit.INSTANCE.init(application);
    }

}
