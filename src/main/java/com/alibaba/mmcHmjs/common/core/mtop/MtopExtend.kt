/*
 * Sets up the MTOP SDK under the config name INNER and keeps the resulting Mtop instance for
 * MtopApi. init turns on SDK logging and sets the app key and version. It then registers the ttid,
 * device id, environment and session. One second later it adds a filter that reports failed API
 * responses through trackMtopError. instance() throws until init has run.
 */
package com.alibaba.mmcHmjs.common.core.mtop

import android.app.Application
import anet.channel.util.ALog
import com.alibaba.mmcHmjs.hmjs.login.LoginUtil
import com.alibaba.mmcHmjs.hmjs.util.runUiDelayed
import com.alibaba.wireless.lst.common.utils.AppInfo
import com.alibaba.wireless.lst.common.utils.Env
import com.alibaba.wireless.lst.onlineswitch.OnlineSwitch
import com.alibaba.wireless.lst.onlineswitch.Trigger
import com.alibaba.wireless.lst.platform.core.AliAppConfig
import com.alibaba.wireless.lst.tracker.LstTracker
import com.ut.device.UTDevice
import mtopsdk.common.util.TBSdkLog
import mtopsdk.framework.domain.MtopContext
import mtopsdk.framework.filter.IAfterFilter
import mtopsdk.mtop.intf.Mtop
import mtopsdk.mtop.intf.MtopSetting

object MtopExtend {
    private var instance: Mtop? = null

    final fun init(application: Application) {
        var ttid = AliAppConfig.get().getTTID(application)
        TBSdkLog.setTLogEnabled(false)
        TBSdkLog.setPrintLog(true)
        TBSdkLog.setLogEnable(TBSdkLog.LogEnable.DebugEnable)

        ALog.setPrintLog(true)

        // The app key, version and instance all use the same INNER name, which registerSession
        // also looks up.
        MtopSetting.setAppKeyIndex("INNER", 0, 2)
        MtopSetting.setAppKey("INNER", Env.getEnv().getAppKey())
        MtopSetting.setAppVersion("INNER", AppInfo.versionName())

        instance = Mtop.instance("INNER", AppInfo.application().getApplicationContext())
        instance!!.logSwitch(true)
        instance!!.registerTtid(ttid)
        instance!!.registerUtdid(UTDevice.getUtdid(AppInfo.application().getApplicationContext()))
        instance!!.switchEnvMode(Env.getEnv().getMtopEnv())

        MtopExtend.registerSession()
        // The filter is added only after a 1000 ms delay, so responses that finish before then are
        // not reported.
        runUiDelayed(1000) {
            instance!!.mtopConfig.filterManager?.addAfter(object : IAfterFilter {
                override fun doAfter(mtopContext: MtopContext?): String {
                    // A null context or response gives null rather than false, so only a response
                    // that reports failure is tracked. Returning CONTINUE lets the rest of the
                    // filter chain go on.
                    if (mtopContext?.mtopResponse?.isApiSuccess() == false) {
                        trackMtopError(mtopContext)
                    }
                    return "CONTINUE"
                }

                override fun getName(): String {
                    return "LogMtopApiError"
                }

            })
        }
    }

    fun registerSession() {
        // This looks up the INNER instance directly instead of using the field and registers the
        // current sid and user id. The tests call it again before sending requests.
        val instance = Mtop.instance("INNER", AppInfo.application().getApplicationContext())
        instance.registerSessionInfo(LoginUtil.getSid(), LoginUtil.getUserId())
    }

    fun instance(): Mtop {
        return if (instance != null) {
            instance!!
        } else {
            throw NullPointerException()
        }
    }

    fun trackMtopError(mtopContext: MtopContext?) {
        // Reporting stops only when the switch value is exactly the string true.
        val disable: Trigger = OnlineSwitch.check("disable_mtop_error_Log")
        if ("true" == disable.value) {
            // 配置位可以禁止上报
            return
        }
        val mtopRequest = mtopContext?.mtopRequest
        val mtopResponse = mtopContext?.mtopResponse
        LstTracker.newCustomEvent("LogMtopError")
            .control("apiError")
            .property("apiName", mtopRequest?.apiName)
            .property("data", mtopRequest?.data)
            .property("retCode", mtopResponse?.retCode)
            .property("retMsg", mtopResponse?.retMsg)
            .property("responseLog", mtopResponse?.responseLog)
            .send()
    }
}
