/*
 * Starts the login SDK and turns its login broadcasts into app-side work and listener callbacks.
 * init must run first: it starts Login with MyDataProvider, installs the custom login screens,
 * registers the broadcast receiver and routes SDK logging into TLog. Each received action then
 * flows through processLoginBroadcast, which logs and tracks it, does per-action work such as
 * binding or unbinding the ACCS user, and calls executeAndClear. That method notifies every
 * listener held by LoginStatusProvider and drops those marked isOnlyCallback, so one-shot
 * listeners are called for a single event only.
 */
package com.alibaba.mmcHmjs.common.core.login

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.app.ActivityCompat
import android.text.TextUtils
import android.widget.Toast

import anetwork.channel.config.NetworkConfigCenter

import com.ali.user.mobile.app.dataprovider.DataProviderFactory
import com.ali.user.mobile.common.api.AliUserLogin
import com.ali.user.mobile.common.api.LoginApprearanceExtensions
import com.ali.user.mobile.exception.RpcException
import com.ali.user.mobile.log.LoggerProxy
import com.alibaba.mmcHmjs.common.core.AccsInit
import com.alibaba.mmcHmjs.common.core.mtop.MtopExtend
import com.alibaba.mmcHmjs.hmjs.login.MMCUserLoginFragment
import com.alibaba.mmcHmjs.hmjs.login.MMCUserMobileLoginFragment
import com.alibaba.mmcHmjs.hmjs.login.MMCUserMobileRegisterFragment
import com.alibaba.wireless.easybus.EasyRxBus
import com.alibaba.wireless.lst.common.loign.LoginHelper
import com.alibaba.wireless.lst.common.loign.LoginStatusProvider
import com.alibaba.wireless.lst.common.utils.ActivityInfoProvider
import com.alibaba.wireless.lst.common.utils.AppInfo
import com.alibaba.wireless.lst.common.utils.Env
import com.alibaba.wireless.lst.onlineswitch.OnlineSwitch
import com.alibaba.wireless.lst.onlineswitch.Trigger
import com.alibaba.wireless.lst.tracker.LstTracker
import com.alibaba.wireless.service.user.UserInfoChangedEvent
import com.taobao.login4android.Login
import com.taobao.login4android.broadcast.LoginAction
import com.taobao.login4android.broadcast.LoginBroadcastHelper
import com.taobao.login4android.login.DefaultTaobaoAppProvider
import com.taobao.tao.log.TLog

import java.util.ArrayList

/**
 * 登陆相关操作类
 */
object LoginUtil {
    fun init(context: Context) {
        // env=2 时关闭 ssl
        if (Env.getEnv().index == 2) {
            NetworkConfigCenter.setSSLEnabled(false)
        }
        // MyDataProvider, defined below, is what the SDK asks for the password-login switch, the
        // history account count, the site and the WindVane setting.
        Login.init(
            AppInfo.application(),
            AppInfo.ttid(),
            AppInfo.versionName(),
            Env.getEnv().getLoginEnv(),
            MyDataProvider()
        )
        //外观配置
        val dataProvider = LoginApprearanceExtensions()
        dataProvider.setNeedToolbar(true)
        dataProvider.setNeedHelp(false)
        dataProvider.setNeedCountryModule(false)
        dataProvider.setNeedRegister(false)
        // These three fragment classes replace the SDK's own register, mobile login and account
        // login screens; the whole extensions object is applied through AliUserLogin only after
        // all setters have run.
        dataProvider.setFullyCustomizeMobileRegisterFragment(MMCUserMobileRegisterFragment::class.java)
        dataProvider.setFullyCustomizeMobileLoginFragment(MMCUserMobileLoginFragment::class.java)
        dataProvider.setFullyCustomizeLoginFragment(MMCUserLoginFragment::class.java)
        // 去掉沉浸式
        dataProvider.setNeedDarkStatusBarMode(false)
        AliUserLogin.setLoginAppreanceExtions(dataProvider)

        LoginBroadcastHelper.registerLoginReceiver(
            context,
            object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    // A null or empty action is tracked and logged, then dropped. This keeps it
                    // away from LoginAction.valueOf in processLoginBroadcast, which throws
                    // IllegalArgumentException for any string that is not a constant name.
                    if (TextUtils.isEmpty(intent.getAction())) {
                        trackLoginReceiverError()
                        TLog.logi("Login", "Receiver", "login onReceive error action")
                        return
                    }
                    processLoginBroadcast(
                        intent.getAction().toString(),
                        context,
                        intent.extras
                    )
                }
            })
        DataProviderFactory.getDataProvider().setLoggerProxy(object : LoggerProxy {
            override fun i(tag: String?, msg: String?) {
                TLog.logi("mmc_leader",tag,msg);
            }

            override fun w(tag: String?, msg: String?) {
                TLog.logw("mmc_leader",tag,msg);
            }

            // Unlike the other overloads, this one joins the fixed module name and the tag into
            // one string, so a tag "Rpc" is logged under "mmc_leaderRpc".
            override fun e(tag: String, msg: String, throwable: Throwable) {
                TLog.loge("mmc_leader"+tag, msg,throwable);
            }

            override fun e(tag: String?, msg: String?) {
                TLog.loge("mmc_leader",tag,msg);
            }

            override fun d(tag: String?, msg: String?) {
                TLog.logd("mmc_leader",tag,msg);
            }

            override fun d(tag: String?, msg: String?, throwable: Throwable?) {
                TLog.logd("mmc_leader",tag,msg);
            }
        })
    }

    fun tryAutoLogin() {
        Login.login(false)
    }

    fun isLogin(source: String): Boolean {
        TLog.logi("Login", "util", "check isLogIn from: $source")
        // The source is used only in the log line; the result comes solely from the SDK's session
        // check.
        return Login.checkSessionValid()
    }

    fun logout(context: Context?) {
        LoginHelper.logout(context)
    }

    /**
     * 获取 sid，可能为 null
     */
    fun getSid(): String? {
        return Login.getSid()
    }

    /**
     * 获取用户 ID，可能为 null
     */
    fun getUserId(): String? {
        return Login.getUserId()
    }

    class MyDataProvider: DefaultTaobaoAppProvider(){
        //就是否需要帐号密码登录进行动态配置，默认true，需要帐号密码登录
        override fun supportPwdLogin(): Boolean {
            // The switch value must be exactly "true" to enable password login, and a null or
            // empty value is read as "true". Debug builds always return true. For example, "false"
            // gives false in release and true in debug, and "1" gives false in release.
            val trigger: Trigger = OnlineSwitch.check("openLoginVcTypePWD")
            var isNeed = trigger.getValue()
            if (TextUtils.isEmpty(isNeed)) isNeed = "true"
            return AppInfo.isDebug() || "true" == isNeed
        }

        //提供历史帐号的最大数量
        override fun getMaxHistoryAccount(): Int {
            return 0
        }

        //站点标识
        override fun getSite(): Int {
            return 0
        }

        //是否需要初始化 WindVane
        override fun isNeedWindVaneInit(): Boolean {
            return false
        }
    }

    /**
     * Entry point for the receiver; action must name a LoginAction constant. The broadcast is
     * always logged and tracked before the when runs. Actions other than the four handled ones get
     * only that logging and tracking.
     */
    fun processLoginBroadcast(
        action: String,
        context: Context,
        extras: Bundle?
    ) {
        // Bundle.getInt returns 0 for a missing key, so errorCode here is null only when extras
        // itself is null.
        TLog.logd(
            "Login",
            "Receiver",
            "onReceive action: " + action + ", sessionValid: " + Login.checkSessionValid() + ", errorCode: " + (extras?.getInt(
                "errorCode"
            )?.toString()) + ", extras = " + extras
        )
        trackLoginBroadcast(action, extras)
        when (LoginAction.valueOf(action)) {
            LoginAction.NOTIFY_LOGIN_SUCCESS -> {
                // The session-side work (ACCS binding, Mtop session, UserInfoChangedEvent with
                // code 3) is done before listeners are notified, so their success callbacks run
                // after it.
                AccsInit.bindUser()
                MtopExtend.registerSession()
                EasyRxBus.getDefault().publish(UserInfoChangedEvent::class.java, UserInfoChangedEvent(3))
                executeAndClear(action, context, extras)
            }
            LoginAction.NOTIFY_LOGIN_FAILED -> {
                // Listeners receive failured first, and the error is classified afterwards, in
                // three cases. An RPC system error is logged as NET_FAIL. No code (null or 0)
                // together with a still-valid session is logged as NOERROR_FAIL. Anything else
                // goes to onFailLogout. For example, extras == null gives errorCode null, so the
                // first test is false and the outcome depends only on the session.
                executeAndClear(action, context, extras)
                val errorCode = extras?.getInt("errorCode")
                if (errorCode?.let {
                        RpcException.isSystemError(
                            it
                        )
                    } == true) {
                    TLog.loge(
                        "Login",
                        "NET_FAIL",
                        "errorCode",
                        errorCode.toString(),
                        "loginType",
                        extras?.getString("loginType")
                    )
                } else if ((errorCode == null || errorCode == 0) && Login.checkSessionValid()) {
                    TLog.loge(
                        "Login",
                        "NOERROR_FAIL",
                        "errorCode",
                        errorCode.toString(),
                        "loginType",
                        extras?.getString("loginType")
                    )
                } else {
                    // onFailLogout only writes a FAIL log entry; no logout call is made on this
                    // path.
                    onFailLogout(context, extras)
                }
            }
            LoginAction.NOTIFY_LOGOUT -> {
                TLog.loge(
                    "Login",
                    "LOGOUT",
                    "errorCode",
                    extras?.getInt("errorCode")?.toString(),
                    "loginType",
                    extras?.getString("loginType")
                )
                // The ACCS user is unbound before listeners receive weedout.
                AccsInit.unbindUser()
                executeAndClear(action, context, extras)
            }
            LoginAction.NOTIFY_LOGIN_CANCEL -> {
                // Finishes the top activity and the activities below it in its task that share its
                // affinity, before the toast and the cancel callbacks run.
                clearActivityStack()
                Toast.makeText(context, "请先登录...", Toast.LENGTH_SHORT).show()
                executeAndClear(action, context, extras)
            }
            else -> {}
        }
    }

    private fun executeAndClear(
        action: String,
        context: Context?,
        extras: Bundle?
    ) {
        // The loop runs over a copy of the listener list, so callbacks that add or remove
        // listeners do not break the iteration, and listeners added during it are not called this
        // round. One-shot listeners are collected and removed from the real list only after every
        // listener has been called.
        val needRemoved: MutableList<LoginStatusProvider.LoginListener> = java.util.ArrayList()
        for (listener in ArrayList(
            LoginStatusProvider.getInstance().getLoginListenerList()
        )) {
            when (LoginAction.valueOf(action)) {
                LoginAction.NOTIFY_LOGIN_SUCCESS -> listener.success()
                LoginAction.NOTIFY_LOGIN_FAILED -> listener.failured(context, extras)
                LoginAction.NOTIFY_LOGOUT -> listener.weedout()
                LoginAction.NOTIFY_LOGIN_CANCEL -> listener.cancel()
                else -> {}
            }
            if (listener.isOnlyCallback) {
                needRemoved.add(listener)
            }
        }
        LoginStatusProvider.getInstance().getLoginListenerList().removeAll(needRemoved)
    }

    private fun clearActivityStack() {
        // Both the provider and its top activity may be null, and in that case nothing is
        // finished.
        val cur = ActivityInfoProvider.getInstance()?.getTopActivityOrNull()
        if (cur != null) {
            ActivityCompat.finishAffinity(cur)
        }
    }

    private fun onFailLogout(
        context: Context,
        extras: Bundle?
    ) {
        TLog.loge(
            "Login",
            "FAIL",
            "errorCode",
            extras?.getInt("errorCode")?.toString(),
            "loginType",
            extras?.getString("loginType")
        )
    }

    fun trackLoginReceiverError() {
        LstTracker.newCustomEvent("LoginUtil")
            .control("onReceive_error")
            .property("action", "empty")
            .send()
    }

    /**
     * Sends the same fields as the debug log line in processLoginBroadcast as one custom event;
     * errorCode and extras are null when extras is null.
     */
    private fun trackLoginBroadcast(
        action: String,
        extras: Bundle?
    ) {
        LstTracker.newCustomEvent("LoginUtil")
            .control("processLoginBroadcast")
            .property("action", action)
            .property("sessionValid", Login.checkSessionValid().toString())
            .property("errorCode",
                extras?.getInt("errorCode")?.toString()
            )
            .property("extras", extras?.toString())
            .send()
    }
}
