/*
 * Initializes the Tao password feature and runs the detector at start when a top activity exists.
 * After that it detects each time the app enters the foreground. When the top page is excluded
 * (the splash screen), the detection is deferred through mDetectOnNextPage. The next resumed
 * activity that is allowed runs it. Entering the background cancels a pending deferral. The
 * foreground listener and the lifecycle callbacks share that flag.
 */
package com.alibaba.mmcHmjs.common.core.launch.jobs;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.alibaba.mmcHmjs.hmjs.share.TaoPasswordDetector;
import com.alibaba.mmcHmjs.hmjs.start.SplashActivity;
import com.alibaba.wireless.lst.initengine.job.IJob;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.util.ActivityInfoProvider;
import com.alibaba.wireless.util.AppUtil;
import com.taobao.taopassword.init.TaoPasswordInit;

public class TaoPasswordJob implements IJob {

    /**
     * Pages where detection must not run; matching is by exact class, so subclasses are not
     * excluded.
     */
    private static final Class[] NO_DETECT_ACTIVITIES = {SplashActivity.class};

    /**
     * Set when a foreground detection was skipped on an excluded page, and cleared by the
     * detection it defers or by going to the background.
     */
    private boolean mDetectOnNextPage = false;

    @Override
    public void start(Application application) {
        TaoPasswordInit.init(AppUtil.getTTID());    //初始化淘口令功能
        Activity activity = ActivityInfoProvider.getInstance().getTopActivityOrNull();
        // The start-time check only requires a top activity and does not consult
        // allowDetectOnPage; with no top activity, it sends a tracking event and waits for the
        // foreground listener.
        if (activity != null) {
            TaoPasswordDetector.detect();
        } else {
            LstTracker.newCustomEvent("TaoPasswordJob")
                    .property("msg", "topActivity is null")
                    .send();
        }
        ActivityInfoProvider.getInstance().addForegroundListener(new ActivityInfoProvider.ForegroundListener() {
            @Override
            public void onEnterForeground() {
                // A null top activity counts as allowed, so detection runs right away.
                if (allowDetectOnPage(ActivityInfoProvider.getInstance().getTopActivityOrNull())) {
                    TaoPasswordDetector.detect();
                } else {
                    mDetectOnNextPage = true;
                }
            }

            @Override
            public void onEnterBackground() {
                // Clearing here keeps a deferral from an earlier foreground from firing after the
                // app returns.
                mDetectOnNextPage = false;
            }
        });
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Runs only once per deferral: the flag is cleared before detecting, so later
                // resumes do nothing until another foreground entry defers again.
                if (mDetectOnNextPage && allowDetectOnPage(activity)) {
                    mDetectOnNextPage = false;
                    TaoPasswordDetector.detect();
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    /**
     * Returns true for null or any activity whose class is not listed, false for an exact class
     * match.
     */
    private boolean allowDetectOnPage(Activity activity) {
        if (activity == null) {
            return true;
        }
        for (Class c : NO_DETECT_ACTIVITIES) {
            if (c == activity.getClass()) {
                return false;
            }
        }
        return true;
    }
}
