/*
 * Starts crash reporting and then TLog for the process. init fills an AliHaConfig from Env, Login
 * and AppInfo and starts only the crash reporter plugin. initTLogJob then builds TLog with an app
 * id tied to the current process name, installs the upload key, remote monitor, uploader and
 * message sender, and registers the config switch receiver.
 */
package com.alibaba.mmcHmjs.common.core

import android.app.Application

import com.alibaba.ha.adapter.AliHaAdapter
import com.alibaba.ha.adapter.AliHaConfig
import com.alibaba.ha.adapter.Plugin
import com.alibaba.ha.adapter.service.RandomService
import com.alibaba.motu.tbrest.utils.AppUtils
import com.alibaba.motu.tbrest.utils.DeviceUtils
import com.alibaba.wireless.lst.common.utils.AppInfo
import com.alibaba.wireless.lst.common.utils.Env
import com.taobao.android.tlog.message.TLogMessage
import com.taobao.android.tlog.uploader.TLogUploader
import com.taobao.login4android.Login
import com.taobao.tao.log.LogLevel
import com.taobao.tao.log.TLogInitializer
import com.taobao.tlog.remote.TLogConfigSwitchReceiver
import com.taobao.tlog.remote.TLogRemoteMonitor

object HaInit {

    fun init(application: Application) {
        // A new config is built on each call. isAliyunos is fixed to false, and context and
        // application both take AppInfo.application() rather than the passed application.
        var aliHaConfig = AliHaConfig()
        aliHaConfig.isAliyunos = false
        aliHaConfig.appKey = Env.getEnv().appKey
        // The nick is read once here, so it reflects whoever is logged in when init runs.
        aliHaConfig.userNick = Login.getNick()
        aliHaConfig.channel = AppInfo.ttid()
        aliHaConfig.appVersion = "2.5.1"
        aliHaConfig.application = AppInfo.application()
        aliHaConfig.context = AppInfo.application()
        AliHaAdapter.getInstance().startWithPlugin(aliHaConfig, Plugin.crashreporter)
        initTLogJob(application)
    }

    private fun initTLogJob(app: Application) {
        //若服务器不支持或者获取失败则使用默认的
        val securityKey = RandomService().randomNum ?: "YOUR_TLOG_SECURITY_KEY"
        val appName = Env.getEnv().appKey
        // For example, appKey "k" in process "p" gives "k@android:p", while setAppId below passes
        // "k@android" without the process.
        var appId = appName +  "@android"
        appId += ":" + AppUtils.getMyProcessNameByAppProcessInfo(app)
        TLogInitializer.getInstance()
            .builder(
                app,
                LogLevel.V,
                "logs",
                appId,
                appName,
                "2.5.1"
            )
            .setApplication(app)
            //里面需要密钥以及utdid，appkey，nick等信息
            .setSecurityKey(securityKey)
            .setUserNick(Login.getNick())
            .setUtdid(DeviceUtils.getUtdid(app))
            .setAppId(appName + "@android")
            .setProcessName(AppUtils.getMyProcessNameByAppProcessInfo(app))
            .setPackageName(app.packageName)
            .init()

        // 设置日志上传用的RSA公钥
        TLogInitializer.getInstance().changeRsaPublishKey(
            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC/k/KDUCxa+vn9G1zhvqc+DoHfiRM2uTCL/UGcrb2E6nUIp7WxxKsGgSaRwCtMuhB6mMo5dX/wEwr3csBB47rQwNxZSsyRKRpv+6HJgIkZbM2Yv6RQm2cGYCc2fT79IIZR6Ry8yHtl0xYfafAbGfc7IZh2xHwMx6gMLMRctWjoUQIDAQAB"
        )
        //远程控制器需要
        TLogInitializer.getInstance().accsServiceId = "ha-remote-debug"
        TLogInitializer.getInstance().ossBucketName = "motu-debug-log"

        val tLogRemoteMonitor = TLogRemoteMonitor()
        tLogRemoteMonitor.init(app)

        // The monitor, uploader and message sender are attached to the same singleton after init()
        // has been called on it.
        TLogInitializer.getInstance().settLogMonitor(tLogRemoteMonitor)
        TLogInitializer.getInstance().logUploader = TLogUploader()
        TLogInitializer.getInstance().messageSender = TLogMessage()
        TLogConfigSwitchReceiver.init(app)
    }

}
