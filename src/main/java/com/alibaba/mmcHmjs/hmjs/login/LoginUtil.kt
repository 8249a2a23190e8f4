/*
 * Connects the app to the login4android SDK and turns its broadcasts into app actions. init
 * registers action receivers, initializes Login with MyDataProvider and LoginStatus, applies
 * custom login pages and routes SDK logging into TLog. It then registers a login receiver whose
 * actions go to processLoginBroadcast. That method logs and tracks each action before mapping it
 * to a LoginAction. On success it registers the Mtop session, queries the level and publishes a
 * user-info event; failure and logout only write TLog entries; cancel closes the top activity's
 * affinity and shows a toast. The other public functions wrap Login and LoginHelper.
 */
package com.alibaba.mmcHmjs.hmjs.login

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import anetwork.channel.config.NetworkConfigCenter

import com.ali.user.mobile.app.dataprovider.DataProviderFactory
import com.ali.user.mobile.common.api.AliUserLogin
import com.ali.user.mobile.common.api.LoginApprearanceExtensions
import com.ali.user.mobile.exception.RpcException
import com.ali.user.mobile.log.LoggerProxy
import com.alibaba.mmcHmjs.common.core.mtop.MtopExtend
import com.alibaba.mmcHmjs.hmjs.login.ui.MMCUserLoginFragment
import com.alibaba.mmcHmjs.hmjs.login.ui.MMCUserMobileLoginFragment
import com.alibaba.mmcHmjs.hmjs.login.ui.MMCUserMobileRegisterFragment
import com.alibaba.wireless.Env
import com.alibaba.wireless.core.util.Global
import com.alibaba.wireless.easybus.EasyRxBus
import com.alibaba.wireless.lst.onlineswitch.OnlineSwitch
import com.alibaba.wireless.lst.platform.login.b2b.B2BActionReceiver
import com.alibaba.wireless.lst.tracker.LstTracker
import com.alibaba.wireless.lstretailer.task.LevelQueryTask
import com.alibaba.wireless.service.user.UserInfoChangedEvent
import com.alibaba.wireless.user.LoginHelper
import com.alibaba.wireless.util.ActivityInfoProvider
import com.alibaba.wireless.util.AppUtil
import com.taobao.login4android.Login
import com.taobao.login4android.broadcast.LoginAction
import com.taobao.login4android.broadcast.LoginBroadcastHelper
import com.taobao.login4android.constants.LoginStatus
import com.taobao.login4android.login.DefaultTaobaoAppProvider
import com.taobao.tao.log.TLog

/**
 * The object holds no fields, so each call goes straight to the SDK, tracker or TLog.
 */
object LoginUtil {
    /**
     * 登录初始化
     */

    fun init(context: Context) {
        if (Env.env.index == 2) {
            NetworkConfigCenter.setSSLEnabled(false)
        }
        //UI使用的内部Receiver,注册给登录中心
        registerAliuserActionReceiver(context)

        // Runs after the receivers are registered and before LoginStatus.init and the setup
        // helpers. Login receives MyDataProvider, which supplies the password-login switch,
        // history-account limit and site value.
        Login.init(
                AppUtil.getApplication(), AppUtil.getTTID(), AppUtil.getVersionName(),
                Env.env.loginEnv, MyDataProvider()
        )
        LoginStatus.init(context)
        //设置登录页面的自定义值
        setupCustomLoginFragment()
        // Runs after Login.init and sets the logger proxy on whatever
        // DataProviderFactory.getDataProvider() returns at that point.
        setLogger()

        //登录命令的接受者
        LoginBroadcastHelper.registerLoginReceiver(context, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // An empty or null action is tracked, logged and dropped, so processLoginBroadcast
                // never gets an empty string; extras may still be null.
                if (TextUtils.isEmpty(intent.getAction())) {
                    trackLoginReceiverError()
                    TLog.logi("Login", "Receiver", "login onReceive error action")
                    return
                }
                processLoginBroadcast(intent.action.toString(), context, intent.extras)
            }
        })


        }

        /**
         * 自定义登录页面的值
         */
        private fun setupCustomLoginFragment() {
            // All options go on one extensions object, which is registered with AliUserLogin only
            // after every setter has run.
            val extensions = LoginApprearanceExtensions()
            //标题栏
            extensions.setNeedToolbar(true)
            //底部帮助
            extensions.setNeedHelp(false)
            //国家code
            extensions.setNeedCountryModule(false)
            //扫码注册模块
            extensions.setNeedRegister(false)
            //注册认证页设置
            extensions.setFullyCustomizeMobileRegisterFragment(MMCUserMobileRegisterFragment::class.java)
            //手机登录页
            extensions.setFullyCustomizeMobileLoginFragment(MMCUserMobileLoginFragment::class.java)
            //用户密码登录页
            extensions.setFullyCustomizeLoginFragment(MMCUserLoginFragment::class.java)
            //设置深色状态栏图标
            extensions.setNeedDarkStatusBarMode(false)
            AliUserLogin.setLoginAppreanceExtions(extensions)
        }

        /**
         * 设置TLog
         */
        private fun setLogger() {
            // Each proxy level maps to the TLog call of the same level under module mmc_leader,
            // with the SDK tag passed as TLog's tag.
            DataProviderFactory.getDataProvider().setLoggerProxy(object : LoggerProxy {
                override fun i(tag: String?, s: String?) {
                    TLog.logi(
                            "mmc_leader", tag, s
                    )
                }

                override fun w(tag: String?, s: String?) {
                    TLog.logw(
                            "mmc_leader", tag, s
                    )
                }

                // This overload folds the tag into the module name, so tag Net gives module
                // mmc_leaderNet, and it passes the throwable to TLog.loge.
                override fun e(tag: String, s: String, throwable: Throwable) {
                    TLog.loge(
                            "mmc_leader$tag", s, throwable
                    )
                }

                override fun e(tag: String?, s: String?) {
                    TLog.loge(
                            "mmc_leader", tag, s
                    )
                }

                override fun d(tag: String?, s: String?) {
                    TLog.logd(
                            "mmc_leader", tag, s
                    )
                }

                override fun d(tag: String?, s: String?, throwable: Throwable?) {
                    TLog.logd(
                            "mmc_leader", tag, s
                    )
                }

            })
        }

        //尝试登录
        fun tryAutoLogin() {
            Login.login(false)
        }

        //判断是否登录
        fun isLogin(source: String): Boolean {
            // Logs the caller's source on each check; the answer comes only from
            // Login.checkSessionValid().
            TLog.logi("Login", "util", "check isLogIn from: $source")
            return Login.checkSessionValid()
        }

        //注销登录
        fun logout(context: Context?) {
            LoginHelper.logout(context)
        }

        //获取sid
        fun getSid(): String? {
            return Login.getSid()
        }

        //获取userId
        fun getUserId(): String? {
            return Login.getUserId()
        }

        /**
         * 注册登录广播
         * //UI使用的内部Receiver,注册给登录中心
         */
        private fun registerAliuserActionReceiver(context: Context) {
            // Registers two separate B2BActionReceiver instances: one through
            // LocalBroadcastManager for the five SDK actions, and one on the application context
            // for the NOTIFY_LOGOUT name.
            try {
                val inboxAction = IntentFilter()
                inboxAction.addAction("com.ali.user.sdk.login.CANCEL")
                inboxAction.addAction("com.ali.user.sdk.login.FAIL")
                inboxAction.addAction("com.ali.user.sdk.login.SUCCESS")
                inboxAction.addAction("com.ali.user.sdk.login.OPEN")
                inboxAction.addAction("com.ali.user.sdk.biz.inited.action")
                inboxAction.priority = 1000
                val localActionReceiver: BroadcastReceiver = B2BActionReceiver()
                LocalBroadcastManager.getInstance(context).registerReceiver(localActionReceiver, inboxAction)
                val broadkeyInbox = IntentFilter()
                broadkeyInbox.addAction(LoginAction.NOTIFY_LOGOUT.name)
                val logoutReceiver: BroadcastReceiver = B2BActionReceiver()
                // This is a global registration on the context from DataProviderFactory, not on
                // the context parameter.
                DataProviderFactory.getApplicationContext().registerReceiver(logoutReceiver, broadkeyInbox)
                Log.d("UserIniter", "registerAliuserActionReceiver")
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }

        /**
         * 根据传过来的广播进行操作处理
         */
        @SuppressLint("WrongConstant")
        internal fun processLoginBroadcast(action: String, context: Context, extras: Bundle?) {
            // Logging and tracking run before valueOf, so every non-empty action is recorded even
            // if it matches no LoginAction. extras?.getInt gives null only when extras is null,
            // because Bundle.getInt returns 0 for a missing key.
            TLog.logd(
                    "Login",
                    "Receiver",
                    "onReceive action: " + action + ", sessionValid: " + Login.checkSessionValid() + ", errorCode: " + extras?.getInt(
                            "errorCode"
                    )
                            + ", extras = " + extras
            )
            //登录广播埋点
            trackLoginBroadcast(action, extras)
            // Enum valueOf throws IllegalArgumentException for a string that is not a LoginAction
            // constant name, and nothing here catches it.
            val loginAction = LoginAction.valueOf(action)
            when (loginAction) {
                // The Mtop session is registered first, then the level query starts and
                // UserInfoChangedEvent(3) is published on the default EasyRxBus.
                LoginAction.NOTIFY_LOGIN_SUCCESS -> {
                    MtopExtend.registerSession()
                    LevelQueryTask.getInstance().queryLevel()
                    EasyRxBus.getDefault().publish(UserInfoChangedEvent::class.java, UserInfoChangedEvent(3))
                }
                LoginAction.NOTIFY_LOGIN_FAILED -> onFailLogout(extras)
                LoginAction.NOTIFY_LOGOUT -> onLogoutTLog(extras)
                // Closes the activities first, then shows the short toast using the receiver's
                // context.
                LoginAction.NOTIFY_LOGIN_CANCEL -> {
                    clearActivityStack()
                    Toast.makeText(context, "请先登录...", Toast.LENGTH_SHORT).show()
                }
                else -> ""
            }
        }

        private fun clearActivityStack() {
            // With no provider or no top activity, nothing is finished. Otherwise finishAffinity
            // closes that activity and those below it in its task that share its affinity.
            val activity = ActivityInfoProvider.getInstance()?.topActivityOrNull
            if (activity != null) {
                ActivityCompat.finishAffinity(activity)
            }
        }

        //登出日志
        private fun onLogoutTLog(extras: Bundle?) {
            // errorCode and loginType are logged as key-value pairs. Both are null when extras is
            // null, and errorCode is 0 when the key is missing.
            TLog.loge(
                    "Login",
                    "LOGOUT",
                    "errorCode",
                    extras?.getInt("errorCode")?.toString(),
                    "loginType",
                    extras?.getString("loginType")
            )
        }

        //登录失败日志
        private fun onFailLogout(extras: Bundle?) {
            // The first matching branch wins: a code that RpcException.isSystemError accepts logs
            // NET_FAIL; a null or 0 code with a still-valid session logs NOERROR_FAIL; anything
            // else logs FAIL. For example, extras lacking errorCode give 0, so with a valid
            // session the result is NOERROR_FAIL unless isSystemError accepts 0.
            val errorCode = extras?.getInt("errorCode")
            if (errorCode != null && RpcException.isSystemError(errorCode)) {
                TLog.loge(
                        "Login", "NET_FAIL",
                        "errorCode", errorCode.toString(),
                        "loginType", extras?.getString("loginType")
                )
            } else if ((errorCode == null || errorCode == 0) && Login.checkSessionValid()) {
                TLog.loge(
                        "Login", "NOERROR_FAIL",
                        "errorCode", errorCode.toString(),
                        "loginType", extras?.getString("loginType")
                )
            } else {
                TLog.loge(
                        "Login", "FAIL",
                        "errorCode", extras?.getInt("errorCode")?.toString(),
                        "loginType", extras?.getString("loginType")
                )
            }
        }

        /**
         * Login 登录广播接受者异常
         */
        internal fun trackLoginReceiverError() {
            LstTracker.newCustomEvent("LoginUtil").control("onReceive_error")
                    .property("action", "empty")
                    .send()
        }

        /**
         * 登录广播埋点
         */
        private fun trackLoginBroadcast(action: String, extras: Bundle?) {
            // sessionValid is read when the event is sent, and errorCode and extras become null
            // when extras is null.
            LstTracker.newCustomEvent("LoginUtil").control("processLoginBroadcast")
                    .property("action", action)
                    .property("sessionValid", Login.checkSessionValid().toString())
                    .property("errorCode", extras?.getInt("errorCode")?.toString())
                    .property("extras", extras?.toString())
                    .send()
        }

        /**
         *登录控制
         */
        class MyDataProvider : DefaultTaobaoAppProvider() {
            /**
             *是否密码登录
             */
            override fun supportPwdLogin(): Boolean {
                // An empty or null switch value becomes "true", so password login is on. The value
                // "false" gives false in a release build, a debug build always gets true, and the
                // comparison is case-sensitive, so "TRUE" gives false.
                val trigger = OnlineSwitch.check("openLoginVcTypePWD")
                var result = trigger.value
                if (TextUtils.isEmpty(result)) {
                    result = "true"
                }
                return Global.isDebug() || "true" == result
            }

            //最大的历史登录账号
            override fun getMaxHistoryAccount(): Int {
                return 0
            }

            //站点id
            override fun getSite(): Int {
                return 0
            }
        }

}
