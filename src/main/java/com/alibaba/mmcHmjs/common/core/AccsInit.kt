/*
 * Sets up the ACCS push connection. init configures the environment and app key, creates the
 * client tagged "default", and binds the app with a receiver that resolves service ids through
 * serviceMap. It then binds SERVICE_ID and registers ConnectReceiver for connection broadcasts.
 * bindUser and unbindUser act on the stored accsClient, so they do nothing until init has set it.
 */
package com.alibaba.mmcHmjs.common.core

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import com.alibaba.mmcHmjs.common.core.accsService.AliCallBackService
import com.alibaba.wireless.lst.common.utils.AppInfo
import com.alibaba.wireless.lst.common.utils.Env
import com.taobao.accs.ACCSClient
import com.taobao.accs.AccsClientConfig
import com.taobao.accs.AccsException
import com.taobao.accs.IAppReceiver
import com.taobao.accs.base.TaoBaseService
import com.taobao.login4android.Login
import com.taobao.tao.log.TLog

object AccsInit {

    /**
     * Stays null if init has not run or threw before the assignment; the safe calls then make
     * bindUser and unbindUser no-ops.
     */
    var accsClient: ACCSClient? = null

    val SERVICE_ID = "accs-mmc-hmjs-event"

    fun init() {
        val app = AppInfo.application()
        ACCSClient.setEnvironment(app, Env.getEnv().accsEnv)
        val builder = AccsClientConfig.Builder()
        builder.setAppKey(Env.getEnv().appKey)
            .setConfigEnv(Env.getEnv().accsEnv)
            .setTag("default")
        try {
            ACCSClient.init(app, builder.build())
            accsClient = ACCSClient.getAccsClient("default")
            accsClient?.bindApp(AppInfo.ttid(), object : IAppReceiver {
                override fun getService(service: String): String {
                    // Ids missing from serviceMap give an empty string, not null.
                    return serviceMap[service] ?: ""
                }

                override fun getAllServices(): Map<String, String> {
                    return serviceMap
                }

                override fun onBindApp(errorCode: Int) {}

                override fun onBindUser(userId: String, errorCode: Int) {
                    TLog.logd("AccsInit", "ConnectReceiver", "onBindUser s=$userId i=$errorCode")
                }

                override fun onUnbindApp(errorCode: Int) {}

                override fun onUnbindUser(errorCode: Int) {
                    TLog.logd("AccsInit", "ConnectReceiver", "onUnbindUser i=$errorCode")
                }

                override fun onData(userId: String, dataId: String, data: ByteArray) {
                    TLog.logd("AccsInit", "ConnectReceiver", "onData s=$userId s1=$dataId bytes=$data")
                }

                override fun onSendData(dataId: String, errorCode: Int) {}

            })
            // Reached only if the calls above did not throw; an AccsException skips this, but
            // ConnectReceiver below is still registered.
            accsClient?.bindService(SERVICE_ID)
        } catch (e: AccsException) {
            TLog.loge("Accs.Init", "onError", e)
        }
        ConnectReceiver().apply {
            app.registerReceiver(this, IntentFilter().apply {
                addAction("com.taobao.accs.intent.action.CONNECTINFO")
            })
        }
    }

    /**
     * Declared after init, yet Kotlin initializes it with the object before any member can run, so
     * the bind receiver always finds it filled.
     */
    var serviceMap: Map<String, String> = mapOf(
        SERVICE_ID to AliCallBackService::class.java.name,
        "orange" to "com.taobao.orange.accssupport.OrangeAccsService"
    )


    fun bindUser() {
        accsClient?.bindUser(Login.getUserId())
    }

    fun unbindUser() {
        accsClient?.unbindUser()
    }

    class ConnectReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {

            // The !! throws if the broadcast carries no extras. A missing or unconnected info
            // falls to the else branch, which may log null fields.
            val connectInfo = intent.extras!!.get("connect_info") as TaoBaseService.ConnectInfo?
            if (connectInfo?.connected == true) {
                // 连上事件
                TLog.logd(
                    "AccsInit", "ConnectReceiver",
                    "host=${connectInfo.host} isInapp=${connectInfo.isInapp}"
                )

            } else {
                // 断开事件
                TLog.logd(
                    "AccsInit", "ConnectReceiver",
                    "host=${connectInfo?.host} isInapp=${connectInfo?.isInapp}" +
                            " errorCode=${connectInfo?.errorCode} errorDetai=${connectInfo?.errordetail}"
                )
            }
        }
    }
}
