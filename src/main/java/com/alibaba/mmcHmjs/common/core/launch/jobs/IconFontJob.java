/*
 * Startup job that only passes the Application to LstIconFont.provide and keeps no state of its
 * own.
 */
package com.alibaba.mmcHmjs.common.core.launch.jobs;

import android.app.Application;

import com.alibaba.wireless.dpl.iconics.LstIconFont;
import com.alibaba.wireless.lst.initengine.job.IJob;

/**
 * Registers the app's icon font with Iconics.
 */
public class IconFontJob implements IJob {

    @Override
    public void start(Application application) {
        LstIconFont.provide(application);
    }
}
