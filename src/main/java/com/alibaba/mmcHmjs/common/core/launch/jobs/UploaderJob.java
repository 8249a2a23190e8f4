package com.alibaba.mmcHmjs.common.core.launch.jobs;

import android.app.Application;

import com.alibaba.wireless.lst.common.uploader.UploaderInit;
import com.alibaba.wireless.lst.initengine.job.IJob;

public class UploaderJob implements IJob {
    @Override
    public void start(Application application) {
        // Initialises the uploader under the "lstapp" name.
        UploaderInit.init("lstapp");
    }
}
