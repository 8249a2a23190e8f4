/*
 * Startup job that, when the init engine calls start, hands off to AccsHelper.initAccs to set up
 * ACCS.
 */
package com.alibaba.mmcHmjs.common.core.launch.jobs;

import android.app.Application;

import com.alibaba.mmcHmjs.hmjs.tools.AccsHelper;
import com.alibaba.wireless.lst.initengine.job.IJob;

public class AccsJob implements IJob {

    @Override
    public void start(Application context) {
        AccsHelper.initAccs();
    }

}
