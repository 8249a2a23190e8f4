package com.alibaba.mmcHmjs.common.core.launch.jobs;

import android.app.Application;

import com.alibaba.wireless.aliprivacyext.AliPrivacy;
import com.alibaba.wireless.lst.initengine.job.IJob;

/**
 * Sets up the privacy kit: permission auth, its JS plugins and the recommend switch.
 */
public class LstPrivacyJob implements IJob {

    @Override
    public void start(Application application) {
        AliPrivacy.init(application);
    }
}
