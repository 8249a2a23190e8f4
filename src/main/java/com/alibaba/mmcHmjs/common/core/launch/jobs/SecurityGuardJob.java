/*
 * Initializes the security component at app start and reports any Exception thrown by that
 * initialization as a tracking event instead of letting it propagate.
 */
package com.alibaba.mmcHmjs.common.core.launch.jobs;

import android.app.Application;
import android.util.Log;

import com.alibaba.wireless.lst.initengine.job.IJob;
import com.alibaba.wireless.lst.platform.security.LstSecurity;
import com.alibaba.wireless.lst.tracker.LstTracker;

public class SecurityGuardJob implements IJob {
    @Override
    public void start(Application app) {
        try {
            LstSecurity.init(app);
        } catch (Exception e) {
            // The full stack trace is sent as the "error" property; only Exception is caught, so
            // an Error still propagates out of start.
            LstTracker.newCustomEvent("SecurityGuardJob").control("init_error").property("error", Log.getStackTraceString(e)).send();
        }
    }
}
