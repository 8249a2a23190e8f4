/*
 * Wraps the login SDK for the app. init sets up the SDK with app and environment data, swaps in
 * custom login screens, and registers a login broadcast receiver. Each broadcast with a non-empty
 * action goes through processLoginBroadcast, followed by a user-info-changed event on the bus.
 * processLoginBroadcast maps each login outcome to navigation, push binding, session registration,
 * logout or closing activities. The receiver exists only after init has run.
 */
package com.alibaba.mmcHmjs.common.core

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.app.ActivityCompat
import android.text.TextUtils
import android.widget.Toast

import anetwork.channel.config.NetworkConfigCenter

import com.ali.user.mobile.common.api.AliUserLogin
import com.ali.user.mobile.common.api.LoginApprearanceExtensions
import com.ali.user.mobile.exception.RpcException
import com.alibaba.mmcHmjs.common.ActivityInfoProvider
import com.alibaba.mmcHmjs.common.core.mtop.MtopExtend
import com.alibaba.mmcHmjs.hmjs.login.MMCUserLoginFragment
import com.alibaba.mmcHmjs.hmjs.login.MMCUserMobileLoginFragment
import com.alibaba.mmcHmjs.hmjs.login.MMCUserMobileRegisterFragment
import com.alibaba.mmcHmjs.hmjs.util.goHomePageWithUCPreparedListener
import com.alibaba.wireless.easybus.EasyRxBus
import com.alibaba.wireless.lst.common.user.UserInfoChangedEvent
import com.alibaba.wireless.lst.common.utils.AppInfo
import com.alibaba.wireless.lst.onlineswitch.OnlineSwitch
import com.alibaba.wireless.lst.onlineswitch.Trigger
import com.taobao.login4android.Login
import com.taobao.login4android.broadcast.LoginAction
import com.taobao.login4android.broadcast.LoginBroadcastHelper
import com.taobao.login4android.login.DefaultTaobaoAppProvider
import com.taobao.tao.log.TLog
import com.alibaba.wireless.Env

object LoginUtil {
    fun init(context: Context) {
        // SSL is turned off in the network config only when the environment index equals 2; other
        // environments keep the default setting.
        if (Env.env.index == 2) {
            NetworkConfigCenter.setSSLEnabled(false)
        }
        // MyDataProvider is handed to the SDK here, so its site and password-login answers apply
        // to every later login.
        Login.init(
            AppInfo.application(), AppInfo.ttid(), AppInfo.versionName(),
            Env.env.loginEnv, MyDataProvider()
        )

        /**
         * 登录UI 自定义
         */
        val loginExtions = LoginApprearanceExtensions()
        // 显示和隐藏
        loginExtions.setNeedToolbar(true)     // 是否展示ActionBar
        loginExtions.setNeedHelp(false)     // 是否展示help
        loginExtions.setNeedCountryModule(false)      // 是否展示国家代码选择
        loginExtions.setNeedRegister(false)     // 是否展示注册
        // These three custom fragment classes replace the SDK's default screens for mobile
        // register, mobile login and account login.
        loginExtions.setFullyCustomizeMobileRegisterFragment(MMCUserMobileRegisterFragment::class.java)
        loginExtions.setFullyCustomizeMobileLoginFragment(MMCUserMobileLoginFragment::class.java)
        loginExtions.setFullyCustomizeLoginFragment(MMCUserLoginFragment::class.java)
        loginExtions.setNeedDarkStatusBarMode(false)
        AliUserLogin.setLoginAppreanceExtions(loginExtions)
        LoginBroadcastHelper.registerLoginReceiver(context, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // A broadcast with an empty or null action is logged and dropped, and no user-info
                // event is published for it.
                if (TextUtils.isEmpty(intent.action)) {
                    TLog.logi("Login", "Receiver", "login onReceive error action")
                    return
                }
                processLoginBroadcast(intent.action.toString(), context, intent.extras)
                // The event is published for every non-empty action, including ones the when block
                // ignores.
                EasyRxBus.getDefault().publish(UserInfoChangedEvent::class.java, UserInfoChangedEvent())
            }
        })
    }

    fun startLoginUI() {
        Login.login(true)
    }

    fun tryAutoLogin() {
        Login.login(false)
    }

    fun isLogin(source: String): Boolean {
        // source is used only in the log line; the result comes solely from the SDK session check.
        TLog.logi("Login", "util", "check isLogIn from: $source")
        return Login.checkSessionValid()
    }

    fun logout(context: Context?) {
        Login.logout(context)
    }


    class MyDataProvider : DefaultTaobaoAppProvider() {
        override fun getSite(): Int {
            return 0
        }

        override fun supportPwdLogin(): Boolean {
            // Password login is enabled in debug builds, or when the online switch value is
            // exactly the string "true"; any other value, including null, disables it outside
            // debug.
            val trigger: Trigger = OnlineSwitch.check("openLoginVcTypePWD")
            val value = trigger.value
            return AppInfo.isDebug() || "true" == value
        }

        override fun isNeedWindVaneInit(): Boolean {
            return true
        }
    }

    internal fun processLoginBroadcast(action: String, context: Context, extras: Bundle?) {
        TLog.logd(
            "Login",
            "Receiver",
            "onReceive action: " + action
                    + ", sessionValid: " + Login.checkSessionValid()
                    + ", errorCode: " + (extras?.getInt("errorCode"))
                    + ", extras = " + extras
        )
        // An action string that does not name a LoginAction constant makes valueOf throw
        // IllegalArgumentException.
        when (LoginAction.valueOf(action)) {
            LoginAction.NOTIFY_LOGIN_SUCCESS -> {
                // A success arriving while ToolUtil.isFastClick(3000) returns true is ignored
                // completely, so there is no navigation, binding or session registration.
                if (ToolUtil.isFastClick(3000)) return

                goHomePageWithUCPreparedListener(context)

                AccsInit.bindUser()
                MtopExtend.registerSession()
            }
            LoginAction.NOTIFY_LOGIN_FAILED -> {
                // Bundle.getInt returns 0 for a missing key, so errorCode is null only when extras
                // itself is null.
                val errorCode = extras?.getInt("errorCode")
                // Outcomes are as follows. A system error code goes home without logging out. A
                // code of 0 or null goes home if the session is still valid and logs out
                // otherwise. Any other code, for example 5 when it is not a system error, logs
                // out.
                if (errorCode != null && RpcException.isSystemError(errorCode)) {
                    TLog.loge(
                        "Login", "NET_FAIL", "errorCode", errorCode.toString(), "loginType",
                        extras?.getString("loginType")
                    )
                    goHomePageWithUCPreparedListener(context)
                } else if (errorCode == null || errorCode == 0) {
                    if (Login.checkSessionValid()) {
                        TLog.loge(
                            "Login",
                            "NOERROR_FAIL",
                            "errorCode",
                            errorCode.toString(),
                            "loginType",
                            extras?.getString("loginType")
                        )
                        goHomePageWithUCPreparedListener(context)
                    } else {
                        onFailLogout(context, extras)
                    }
                } else {
                    onFailLogout(context, extras)
                }
            }
            LoginAction.NOTIFY_LOGOUT -> {
                TLog.loge(
                    "Login", "LOGOUT", "errorCode",
                    extras?.getInt("errorCode")?.toString(), "loginType",
                    extras?.getString("loginType")
                )
                // Push binding is removed first, then the login UI is requested, then the task's
                // activities are finished.
                AccsInit.unbindUser()
                startLoginUI()
                clearActivityStack()
            }
            LoginAction.NOTIFY_LOGIN_CANCEL -> {
                // Activities are finished first, and then a short toast asks the user to log in.
                clearActivityStack()
                Toast.makeText(context, "请先登录...", Toast.LENGTH_SHORT).show()
            }
            else -> {
            }
        }
    }

    fun getSid(): String? {
        return Login.getSid()
    }

    fun getUserId(): String? {
        return Login.getUserId()
    }

    private fun clearActivityStack() {
        // Uses the top activity from ActivityInfoProvider; finishAffinity closes it and the
        // activities below it in the same task that share its affinity. Nothing happens when no
        // activity is known.
        val instance = ActivityInfoProvider.instance
        val topActivityOrNull = instance?.getTopActivityOrNull()
        if (topActivityOrNull != null) {
            ActivityCompat.finishAffinity(topActivityOrNull)
        }
    }

    /**
     * Logs the error code and login type before logging out through the SDK.
     */
    private fun onFailLogout(context: Context, extras: Bundle?) {
        TLog.loge(
            "Login", "FAIL", "errorCode",
            extras?.getInt("errorCode")?.toString(),
            "loginType", extras?.getString("loginType")
        )
        logout(context)
    }
}
