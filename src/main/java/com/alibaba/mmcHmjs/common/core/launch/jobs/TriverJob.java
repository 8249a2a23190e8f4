/*
 * Initialises TRiverSDK with the application through a static start rather than an IJob instance
 * method.
 */
package com.alibaba.mmcHmjs.common.core.launch.jobs;

import android.app.Application;

import com.alibaba.triver.TRiverSDK;

public class TriverJob {
    public static void start(Application application) {
        TRiverSDK.init(application);
    }
}
