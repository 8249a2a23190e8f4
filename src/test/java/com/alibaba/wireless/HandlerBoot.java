/*
 * Runs the start jobs that handler-level tests need on a plain Robolectric application and returns
 * that application. The jobs before the routed check run on every call. The service manager,
 * WindVane and Nav jobs run only on the first call.
 */
package com.alibaba.wireless;

import android.app.Application;

import com.alibaba.mmcHmjs.common.core.launch.jobs.AppKeyJob;
import com.alibaba.mmcHmjs.common.core.launch.jobs.DepBridgeJob;
import com.alibaba.mmcHmjs.common.core.launch.jobs.LstTrackerJob;
import com.alibaba.mmcHmjs.common.core.launch.jobs.NavJob;
import com.alibaba.mmcHmjs.common.core.launch.jobs.OnlineSwitchJob;
import com.alibaba.mmcHmjs.common.core.launch.jobs.ServiceManagerJob;
import com.alibaba.mmcHmjs.common.core.launch.jobs.WindVaneInitJob;
import com.alibaba.wireless.lst.common.utils.AppInfo;
import com.alibaba.wireless.util.AppUtil;

import org.robolectric.RuntimeEnvironment;

/** The key start jobs, in MainApplication's order, for handler-level tests that run on a plain Application. */
public final class HandlerBoot {
    /**
     * Set on the first boot and never cleared, so it stays true for as long as this class stays
     * loaded.
     */
    private static boolean routed;

    public static Application boot() {
        Application app = RuntimeEnvironment.getApplication();
        AppUtil.setApplication(app);
        AppInfo.INSTANCE.init(app);
        new OnlineSwitchJob().start(app);
        new AppKeyJob().start(app);
        new LstTrackerJob().start(app);
        new DepBridgeJob().start(app);
        // Guarding these three jobs keeps repeat calls from starting them a second time.
        if (!routed) {
            routed = true;
            new ServiceManagerJob().start(app);
            new WindVaneInitJob().start(app);
            new NavJob().start(app);
        }
        return app;
    }
}
