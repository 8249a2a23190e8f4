package com.alibaba.mmcHmjs.common.core.launch.jobs;

import android.app.Application;

import com.alibaba.mmcHmjs.common.core.mtop.MtopExtend;
import com.alibaba.wireless.lst.initengine.job.IJob;

/**
 * Sets up the "INNER" Mtop instance (app key, version, TTID, utdid, env, session), which is also
 * the one Mtop.instance(context) returns. Runs before ServiceManagerJob and the jobs that use Mtop.
 */
public class MTOPJob implements IJob {

    @Override
    public void start(Application application) {
        MtopExtend.INSTANCE.init(application);
    }
}
