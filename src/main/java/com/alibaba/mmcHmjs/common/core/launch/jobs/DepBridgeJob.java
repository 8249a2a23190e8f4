/*
 * Startup job that gives DepBridge a new LstDepBridge instance as its implementation through
 * setImpl.
 */
package com.alibaba.mmcHmjs.common.core.launch.jobs;

import android.app.Application;

import com.alibaba.mmcHmjs.hmjs.windvane.LstDepBridge;
import com.alibaba.wireless.lst.initengine.job.IJob;
import com.alibaba.wireless.windvane.DepBridge;

public class DepBridgeJob implements IJob {

    @Override
    public void start(Application application) {
        DepBridge.setImpl(new LstDepBridge());
    }

}
