/*
 * Registers the app with UT analytics. init passes an IUTApplication callback object that answers
 * version, channel, request signing and logging from AppInfo, then sets one global property on the
 * default tracker.
 */
package com.alibaba.mmcHmjs.common.core

import com.ali.user.mobile.app.dataprovider.DataProviderFactory
import com.alibaba.wireless.lst.common.utils.AppInfo
import com.ut.mini.IUTApplication
import com.ut.mini.UTAnalytics
import com.ut.mini.core.sign.IUTRequestAuthentication
import com.ut.mini.core.sign.UTSecuritySDKRequestAuthentication
import com.ut.mini.crashhandler.IUTCrashCaughtListner

object UTInit {

    fun init() {
        val application = AppInfo.application()
        UTAnalytics.getInstance().setAppApplicationInstance(
            application,
            object : IUTApplication {
                override fun getUTAppVersion(): String {
                    return AppInfo.versionName()
                }

                override fun getUTChannel(): String {
                    return AppInfo.ttid()
                }

                override fun getUTRequestAuthInstance(): IUTRequestAuthentication {
                    // A new authentication object is built per call, keyed with the app key from
                    // the login data provider.
                    return UTSecuritySDKRequestAuthentication(DataProviderFactory.getDataProvider().appkey)
                }

                override fun isUTLogEnable(): Boolean {
                    // UT logging is turned on only when AppInfo reports a debug build.
                    return AppInfo.isDebug()
                }

                // Returning null gives no crash listener, while isUTCrashHandlerDisable returning
                // false keeps UT's crash handler on.
                override fun getUTCrashCraughtListener(): IUTCrashCaughtListner? {
                    return null
                }

                override fun isAliyunOsSystem(): Boolean {
                    return false
                }

                override fun isUTCrashHandlerDisable(): Boolean {
                    return false
                }
            })
        UTAnalytics.getInstance().defaultTracker
            .setGlobalProperty("wdkhmyx", "app_tzd")
    }

}
