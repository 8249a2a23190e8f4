/*
 * Startup job that runs AddComponnetManager.init with the application on a thread from
 * LstThreadPoolUtil, so start returns without waiting for that init.
 */
package com.alibaba.mmcHmjs.common.core.launch.jobs;

import android.app.Application;

import com.alibaba.wireless.lst.initengine.job.IJob;
import com.alibaba.wireless.util.LstThreadPoolUtil;

import lst.wireless.alibaba.com.cart.AddComponnetManager;

public class AddComponentJob implements IJob {
    @Override
    public void start(Application application) {
        LstThreadPoolUtil.execute(() -> AddComponnetManager.init(application));
    }
}
