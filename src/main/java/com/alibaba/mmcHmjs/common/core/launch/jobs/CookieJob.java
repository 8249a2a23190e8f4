/*
 * Startup job that, at most once per process, creates the CookieSyncManager, initializes
 * CookieInjector and then injects cookies.
 */
package com.alibaba.mmcHmjs.common.core.launch.jobs;

import android.app.Application;
import android.webkit.CookieSyncManager;

import com.alibaba.lst.business.cookie.CookieInjector;
import com.alibaba.wireless.lst.initengine.job.IJob;

import java.util.concurrent.atomic.AtomicBoolean;

public class CookieJob implements IJob {

    /**
     * Static, so the once-only check covers every instance, and getAndSet turns it true on the
     * first call.
     */
    private static AtomicBoolean sInitFlag = new AtomicBoolean(false);

    @Override
    public void start(Application application) {
        // The lock makes a concurrent second caller wait until the first call has finished before
        // it returns.
        synchronized (application) {
            if (sInitFlag.getAndSet(true)) {
                return;
            }
            CookieSyncManager.createInstance(application);
            CookieInjector.init();
            CookieInjector.injectorCookie();
        }
    }
}
