package com.alibaba.mmcHmjs.common.core.launch.jobs;

import android.app.Application;

import com.alibaba.wireless.lst.initengine.job.IJob;
import com.alibaba.wireless.mmc.msgcenter.MsgCenter;

/**
 * Sets up the message center, which receives the pushed messages.
 */
public class MessageCenterJob implements IJob {

    @Override
    public void start(Application application) {
        MsgCenter.singleInstance().init(application);
    }
}
