package com.alibaba.mmcHmjs.common.core.launch.jobs;

import android.app.Application;

import com.alibaba.wireless.lst.initengine.job.IJob;
import com.alibaba.wireless.lst.page.barcodecargo.scanner.ScanBottomTabHelper;

/**
 * Fetches which scanner bottom tabs show, now and after each login.
 */
public class LstScanJob implements IJob {

    @Override
    public void start(Application application) {
        ScanBottomTabHelper.init();
    }
}
