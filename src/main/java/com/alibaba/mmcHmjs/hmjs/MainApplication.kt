/*
 * Boots the app process: multidex is prepared in attachBaseContext, onCreate stores the
 * application and version data in AppUtil and AppInfo, and then startup work goes to InitEngine.
 * initCore sets the engine options and a listener, then registers job classes in four groups
 * through addKeyJob, addJob, addDelayedJob and addHotStartJob. Only after all of that does it call
 * asyncStart. Jobs given ProcessSelector.Process.ALL pass that selector; the rest use the overload
 * without one. Within each group, jobs are registered in the order they are listed.
 */
package com.alibaba.mmcHmjs.hmjs

import android.content.Context

import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication

import com.alibaba.mmcHmjs.common.core.launch.jobs.AccsJob
import com.alibaba.mmcHmjs.common.core.launch.jobs.ActivityInfoProviderJob
import com.alibaba.mmcHmjs.common.core.launch.jobs.AddComponentJob
import com.alibaba.mmcHmjs.common.core.launch.jobs.ApmMonitorJob
import com.alibaba.mmcHmjs.common.core.launch.jobs.AppConfigJob
import com.alibaba.mmcHmjs.common.core.launch.jobs.AppKeyJob
import com.alibaba.mmcHmjs.common.core.launch.jobs.BusinessJobSet
import com.alibaba.mmcHmjs.common.core.launch.jobs.CookieJob
import com.alibaba.mmcHmjs.common.core.launch.jobs.DXTemplatesConfigJob
import com.alibaba.mmcHmjs.common.core.launch.jobs.DebugJob
import com.alibaba.mmcHmjs.common.core.launch.jobs.DepBridgeJob
import com.alibaba.mmcHmjs.common.core.launch.jobs.EmasJob
import com.alibaba.mmcHmjs.common.core.launch.jobs.FlutterJob
import com.alibaba.mmcHmjs.common.core.launch.jobs.IconFontJob
import com.alibaba.mmcHmjs.common.core.launch.jobs.LstPrivacyJob
import com.alibaba.mmcHmjs.common.core.launch.jobs.LstScanJob
import com.alibaba.mmcHmjs.common.core.launch.jobs.LstTrackerJob
import com.alibaba.mmcHmjs.common.core.launch.jobs.MTOPJob
import com.alibaba.mmcHmjs.common.core.launch.jobs.MessageCenterJob
import com.alibaba.mmcHmjs.common.core.launch.jobs.MtopFilterJob
import com.alibaba.mmcHmjs.common.core.launch.jobs.NavJob
import com.alibaba.mmcHmjs.common.core.launch.jobs.OnlineSwitchJob
import com.alibaba.mmcHmjs.common.core.launch.jobs.PhotoInteractJob
import com.alibaba.mmcHmjs.common.core.launch.jobs.QueryLeaderInfoJob
import com.alibaba.mmcHmjs.common.core.launch.jobs.QueryPickUpStationJob
import com.alibaba.mmcHmjs.common.core.launch.jobs.RPVerifyJob
import com.alibaba.mmcHmjs.common.core.launch.jobs.ScanCodeJsBridgePluginJob
import com.alibaba.mmcHmjs.common.core.launch.jobs.SecurityGuardJob
import com.alibaba.mmcHmjs.common.core.launch.jobs.ServiceJob
import com.alibaba.mmcHmjs.common.core.launch.jobs.ServiceManagerJob
import com.alibaba.mmcHmjs.common.core.launch.jobs.ShareJob
import com.alibaba.mmcHmjs.common.core.launch.jobs.TaoPasswordJob
import com.alibaba.mmcHmjs.common.core.launch.jobs.TinyUIJob
import com.alibaba.mmcHmjs.common.core.launch.jobs.TinyUIPluginJob
import com.alibaba.mmcHmjs.common.core.launch.jobs.TurboXJob
import com.alibaba.mmcHmjs.common.core.launch.jobs.TurboxCustomRegisterJob
import com.alibaba.mmcHmjs.common.core.launch.jobs.UCHaInitJob
import com.alibaba.mmcHmjs.common.core.launch.jobs.UploaderJob
import com.alibaba.mmcHmjs.common.core.launch.jobs.WVJSMonitorJob
import com.alibaba.mmcHmjs.common.core.launch.jobs.WindVaneInitJob
import com.alibaba.mmcHmjs.common.core.launch.jobs.hotstart.UserInfoHotStartJob
import com.alibaba.mmcHmjs.hmjs.start.SplashActivity
import com.alibaba.wireless.lst.common.utils.AppInfo
import com.alibaba.wireless.lst.initengine.InitEngine
import com.alibaba.wireless.lst.initengine.job.JobWrapper
import com.alibaba.wireless.lst.initengine.process.ProcessSelector
import com.alibaba.wireless.util.AppUtil
import com.taobao.monitor.adapter.TBAPMAdapterSubTaskManager

/**
 * Each override calls super before adding its own steps.
 */
class MainApplication: MultiDexApplication() {

    override fun onCreate() {
        super.onCreate()
        // AppUtil gets the application before the AppUtil.getVersionName call below and before any
        // InitEngine call.
        AppUtil.setApplication(this)
        // The lst common libraries (Mtop, UT, nav helpers) read the application from AppInfo.
        AppInfo.init(this)
        // A null version name from AppUtil is stored as an empty string, so setVersionName is
        // never passed null.
        AppInfo.setVersionName(AppUtil.getVersionName() ?: "")
        AppInfo.setTTID()
        // initCore runs last, once AppUtil and AppInfo are filled in.
        initCore()
    }

    private fun initCore() {
        // init is the first InitEngine call. The delay, the listener and every registration follow
        // it, and asyncStart comes last. SplashActivity is passed for both class parameters.
        InitEngine.init(this, SplashActivity::class.java, SplashActivity::class.java, true)
        // Passes 3 * 1000 = 3000 as the engine's delay value; no unit is stated here.
        InitEngine.setDelayedTime(3 * 1000)
        // Each job start and end is forwarded to TBAPMAdapterSubTaskManager under the same job
        // name, so onStartTask and onEndTask calls pair up by that string.
        InitEngine.setOnJobExecuteListener(object : JobWrapper.OnJobExecuteListener {

            override fun onStart(jobName: String) {
                TBAPMAdapterSubTaskManager.onStartTask(jobName)
            }

            override fun onEnd(jobName: String) {
                TBAPMAdapterSubTaskManager.onEndTask(jobName)
            }
        })

        // Key jobs: of these 13 registrations, 8 pass Process.ALL and the other 5 use the overload
        // without a process selector.
        InitEngine.addKeyJob(OnlineSwitchJob::class.java, ProcessSelector.Process.ALL)
        InitEngine.addKeyJob(ActivityInfoProviderJob::class.java)
        InitEngine.addKeyJob(WVJSMonitorJob::class.java)
        InitEngine.addKeyJob(AppKeyJob::class.java, ProcessSelector.Process.ALL)
        InitEngine.addKeyJob(AppConfigJob::class.java, ProcessSelector.Process.ALL)
        InitEngine.addKeyJob(SecurityGuardJob::class.java, ProcessSelector.Process.ALL)
        InitEngine.addKeyJob(MTOPJob::class.java, ProcessSelector.Process.ALL)
        InitEngine.addKeyJob(LstTrackerJob::class.java, ProcessSelector.Process.ALL)
        InitEngine.addKeyJob(ServiceManagerJob::class.java, ProcessSelector.Process.ALL)
        InitEngine.addKeyJob(DepBridgeJob::class.java)
        InitEngine.addKeyJob(WindVaneInitJob::class.java)
        InitEngine.addKeyJob(NavJob::class.java, ProcessSelector.Process.ALL)
        InitEngine.addKeyJob(DebugJob::class.java)

        // Regular jobs: 17 registrations, of which only UploaderJob and MessageCenterJob pass
        // Process.ALL.
        InitEngine.addJob(FlutterJob::class.java)
        InitEngine.addJob(TurboXJob::class.java)
        InitEngine.addJob(UploaderJob::class.java, ProcessSelector.Process.ALL)
        InitEngine.addJob(IconFontJob::class.java)
        InitEngine.addJob(ServiceJob::class.java)
        InitEngine.addJob(TurboxCustomRegisterJob::class.java)
        InitEngine.addJob(TinyUIJob::class.java)
        InitEngine.addJob(TinyUIPluginJob::class.java)
        InitEngine.addJob(DXTemplatesConfigJob::class.java)
        InitEngine.addJob(LstScanJob::class.java)
        InitEngine.addJob(AddComponentJob::class.java)
        InitEngine.addJob(MtopFilterJob::class.java)
        InitEngine.addJob(QueryPickUpStationJob::class.java)
        InitEngine.addJob(MessageCenterJob::class.java, ProcessSelector.Process.ALL)
        InitEngine.addJob(RPVerifyJob::class.java)
        InitEngine.addJob(LstPrivacyJob::class.java)
        InitEngine.addJob(QueryLeaderInfoJob::class.java)

        // Delayed jobs: 10 registrations, and AccsJob is the only one given Process.ALL.
        InitEngine.addDelayedJob(EmasJob::class.java)
        InitEngine.addDelayedJob(CookieJob::class.java)
        InitEngine.addDelayedJob(ShareJob::class.java)
        InitEngine.addDelayedJob(BusinessJobSet::class.java)
        InitEngine.addDelayedJob(PhotoInteractJob::class.java)
        InitEngine.addDelayedJob(TaoPasswordJob::class.java)
        InitEngine.addDelayedJob(AccsJob::class.java, ProcessSelector.Process.ALL)
        InitEngine.addDelayedJob(ApmMonitorJob::class.java)
        InitEngine.addDelayedJob(UCHaInitJob::class.java)
        InitEngine.addDelayedJob(ScanCodeJsBridgePluginJob::class.java)

        // UserInfoHotStartJob is the only job in the hot-start group.
        InitEngine.addHotStartJob(UserInfoHotStartJob::class.java)
        // asyncStart is called once, after all four groups are filled.
        InitEngine.asyncStart()
    }

    override fun onTerminate() {
        super.onTerminate()
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Runs in attachBaseContext, after super, which comes before onCreate. On platforms
        // without native multidex, onCreate code that needs classes from secondary dex files
        // relies on this order.
        MultiDex.install(this)
    }
}
