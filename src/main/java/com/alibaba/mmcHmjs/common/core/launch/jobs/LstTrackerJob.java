/*
 * Startup job that sets up the tracker in one chained call. The page-info provider and automatic
 * page tracking are set before init. init then receives an IUTApplication that answers UT's
 * questions about version, channel, request signing and logging. The debug flag is read once from
 * ContextUtil and used both for isUTLogEnable and as init's last argument.
 */
package com.alibaba.mmcHmjs.common.core.launch.jobs;

import android.app.Application;

import com.alibaba.mmcHmjs.hmjs.tools.LstTrackConfigProvider;
import com.alibaba.wireless.Env;
import com.alibaba.wireless.lst.initengine.job.IJob;
import com.alibaba.wireless.lst.platform.core.utils.ContextUtil;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.util.AppUtil;
import com.ut.mini.IUTApplication;
import com.ut.mini.core.sign.IUTRequestAuthentication;
import com.ut.mini.core.sign.UTSecuritySDKRequestAuthentication;
import com.ut.mini.crashhandler.IUTCrashCaughtListner;

/**
 * Sets up LstTracker over UT, with page infos from LstTrackConfigProvider and pages tracked from
 * the activity lifecycle.
 */
public class LstTrackerJob implements IJob {

    @Override
    public void start(final Application application) {
        final boolean debug = ContextUtil.isDebug(application);
        LstTracker.get()
                .setTrackerInfoProvider(new LstTrackConfigProvider(application))
                .autoTrackPage(true)
                .init(application, new IUTApplication() {
                    @Override
                    public String getUTAppVersion() {
                        // The version and channel come from the shared com.alibaba.wireless
                        // AppUtil, not from the update module's AppUtil.
                        return AppUtil.getVersionName();
                    }

                    @Override
                    public String getUTChannel() {
                        return AppUtil.getTTID();
                    }

                    @Override
                    public IUTRequestAuthentication getUTRequestAuthInstance() {
                        // A new authenticator, built with the current env's app key, is created
                        // each time UT asks for one.
                        return new UTSecuritySDKRequestAuthentication(Env.Companion.getEnv().getAppKey());
                    }

                    @Override
                    public boolean isUTLogEnable() {
                        return debug;
                    }

                    @Override
                    public IUTCrashCaughtListner getUTCrashCraughtListener() {
                        // No crash listener is handed to UT, while UT's own crash handler stays
                        // enabled because isUTCrashHandlerDisable returns false.
                        return null;
                    }

                    @Override
                    public boolean isAliyunOsSystem() {
                        return false;
                    }

                    @Override
                    public boolean isUTCrashHandlerDisable() {
                        return false;
                    }
                }, debug);
    }
}
