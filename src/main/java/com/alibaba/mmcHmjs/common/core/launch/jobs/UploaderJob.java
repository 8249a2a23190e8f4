package com.alibaba.mmcHmjs.common.core.launch.jobs;

import android.app.Application;

import com.alibaba.mmcHmjs.common.core.UploaderInit;
import com.alibaba.wireless.lst.initengine.job.IJob;

public class UploaderJob implements IJob {
    @Override
    public void start(Application application) {
        // Initialises the uploader with the app keys of the three environments.
        UploaderInit.INSTANCE.init();
    }
}
