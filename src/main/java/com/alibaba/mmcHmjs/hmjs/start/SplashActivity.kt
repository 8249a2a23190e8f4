/*
 * Gates app launch on privacy consent, then hands off to the home page. onCreate either calls
 * start at once when consent is already recorded, or runs a loop of three non-cancelable dialogs.
 * In that loop only the first dialog's confirm button records consent, and only the last dialog's
 * cancel button leaves the app. start waits for the asynchronous init engine and, for a valid
 * login session, runs a sign query; then startInner registers a lifecycle watcher, navigates and
 * logs CPU architecture. The splash closes itself once a destination activity resumes, and
 * onDestroy releases the pending sign query and the engine listener.
 */
package com.alibaba.mmcHmjs.hmjs.start

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.alibaba.mmcHmjs.R
import com.alibaba.wireless.dpl.widgets.dialog.LstAlertDialog
import com.alibaba.wireless.loign.goHomePageWithUCPreparedListener
import com.alibaba.wireless.lst.initengine.Engine
import com.alibaba.wireless.lst.initengine.InitEngine
import com.alibaba.wireless.lst.tracker.LstTracker
import com.alibaba.wireless.lstretailer.main.MainActivity
import com.alibaba.wireless.task.BCPrefetchManager
import com.alibaba.wireless.util.AppUtil
import com.alibaba.wireless.util.CpuArchUtils
import com.taobao.login4android.Login

import rx.subscriptions.CompositeSubscription

class SplashActivity : Activity() {

    /**
     * Holds the sign query subscription from querySign so onDestroy can cancel it if the activity
     * goes away before a result arrives.
     */
    private val mSubscription = CompositeSubscription()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When consent is already recorded, the dialogs are skipped; otherwise nothing initializes
        // until the user confirms.
        if (InitEngine.isAuthorized()) {
            start()
        } else {
            showPrivacyAlert()
        }
    }

    /**
     * First dialog of the consent loop: confirm records consent and continues startup, while
     * cancel moves to the required-consent dialog. With no close button and setCancelable(false),
     * back presses and outside taps can't dismiss it, so its buttons are the only way out.
     */
    private fun showPrivacyAlert() {
        val view = LayoutInflater.from(this@SplashActivity)
            .inflate(R.layout.lst_privacy_alert, null)
        val showAlertDialog = LstAlertDialog.Builder(this@SplashActivity)
            .setHasCloseButton(false)
            .setContentView(view)
            .setCancelable(false)
            .setTitle("温馨提示", Gravity.CENTER)
            .create()
        showAlertDialog.show()
        // The text view is looked up on the dialog after show() and given LinkMovementMethod so
        // the ClickableSpan from getSpannableText receives taps.
        val privacyText = showAlertDialog.findViewById<TextView>(R.id.privacyText)
        privacyText.text = getSpannableText()
        privacyText.movementMethod = LinkMovementMethod.getInstance()
        showAlertDialog.findViewById<View>(R.id.confirmBut).setOnClickListener {
            showAlertDialog.dismiss()
            startInitEngine()
        }

        showAlertDialog.findViewById<View>(R.id.cancelBut).setOnClickListener {
            showAlertDialog.dismiss()
            showPrivacyRequiredAlert()
        }

    }

    /**
     * Second dialog: confirm returns to the first dialog, while cancel escalates to the
     * last-chance dialog. Each step builds a fresh dialog, so the loop can repeat any number of
     * times.
     */
    private fun showPrivacyRequiredAlert() {
        val view = LayoutInflater.from(this@SplashActivity)
            .inflate(R.layout.lst_privacy_alert2, null)
        val showAlertDialog = LstAlertDialog.Builder(this@SplashActivity)
            .setHasCloseButton(false)
            .setContentView(view)
            .setTitle("您需要同意本隐私政策才能继续使用淘宝买菜团长端", Gravity.CENTER)
            .setCancelable(false)
            .create()
        showAlertDialog.show()
        showAlertDialog.findViewById<View>(R.id.confirmBut).setOnClickListener {
            showAlertDialog.dismiss()
            showPrivacyAlert()
        }

        showAlertDialog.findViewById<View>(R.id.cancelBut).setOnClickListener {
            showAlertDialog.dismiss()
            showPrivacyLastChanceAlert()
        }
    }

    /**
     * Final dialog: confirm goes back to the first dialog, while cancel finishes the activity
     * without calling InitEngine.authorize or start.
     */
    private fun showPrivacyLastChanceAlert() {
        val view = LayoutInflater.from(this@SplashActivity)
            .inflate(R.layout.lst_privacy_alert3, null)
        val showAlertDialog = LstAlertDialog.Builder(this@SplashActivity)
            .setHasCloseButton(false)
            .setTitle("亲，要不要再想想？", Gravity.CENTER)
            .setContentView(view)
            .setCancelable(false)
            .create()
        showAlertDialog.show()
        showAlertDialog.findViewById<View>(R.id.confirmBut).setOnClickListener {
            showAlertDialog.dismiss()
            showPrivacyAlert()
        }

        showAlertDialog.findViewById<View>(R.id.cancelBut).setOnClickListener {
            showAlertDialog.dismiss()
            finish()
        }
    }

    private fun startInitEngine() {
        // Consent is recorded first; start then runs the same path that an already authorized
        // launch takes from onCreate.
        InitEngine.authorize()
        start()
    }

    private fun getSpannableText(): SpannableStringBuilder {
        val tcpPrivacyUrl = "《隐私政策》"

        val spanBuilder = SpannableStringBuilder(
            """
注册协议及隐私政策
在您注册成为【淘宝买菜团长】用户的过程中，您需要完成我们的注册流程并通过点击同意的形式在线签署以下协议。请您务必仔细阅读、充分理解协议中的条款内容后再点击同意（尤其是以粗体并下划线标识的条款，因为这些条款可能会明确您应履行的义务或对您的权利有所限制）：
${tcpPrivacyUrl}

【请您注意】如果您不同意上述协议或其中任何条款约定，请您停止注册。您停止注册后将无法享受我们的产品或服务。如您按照注册流程提示填写信息、阅读并点击同意上述协议且完成全部注册流程后，即表示您已充分阅读、理解并接受协议的全部内容；并表明您也同意【淘宝买菜团长】可以依据以上的隐私政策内容来处理您的个人信息。如您对以上协议内容有任何疑问，您可随时与【淘宝买菜团长】客服联系。
点击同意即表示您已阅读并同意并将您的订单信息共享给为了完成此订单所有的第三方合作方。
""".trimIndent()
        )
        // The link styling covers the fixed character range from 137 up to, but not including,
        // 144, so 144 - 137 = 7 characters. The range is not computed from where tcpPrivacyUrl
        // lands in the trimmed text. Any edit to the text before that point therefore shifts which
        // characters get underlined, colored and made clickable.
        val start = 137
        val end = 144

        //设置下划线
        spanBuilder.setSpan(UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        //设置点击
        spanBuilder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Tapping the styled range opens PrivacyWebActivity over the dialog, which stays
                // showing.
                startActivity(Intent(this@SplashActivity, PrivacyWebActivity::class.java))
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        //设置颜色
        spanBuilder.setSpan(
            ForegroundColorSpan(Color.parseColor("#3082FF")),
            start,
            end,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spanBuilder
    }

    private fun start() {
        // All work after consent waits for the init engine's asynchronous work; onFinish then
        // picks the route by login state.
        InitEngine.registerAsyncInitListener(object : Engine.AsyncInitListener {
            override fun onFinish() {
                // With a valid session, navigation waits until the sign query reports a value or
                // an error. Without one, navigation happens at once and the deep mix index page is
                // turned off in the prefetch manager.
                if (Login.checkSessionValid()) {
                    querySign()
                } else {
                    startInner()
                    val bcPrefetchManager: BCPrefetchManager = BCPrefetchManager.get()
                    bcPrefetchManager.setEnableBCDeepMixIndexPage(false)
                }
            }

        })
    }

    private fun querySign() {
        mSubscription.add(
            BCPrefetchManager.get()
                .querySign(object : BCPrefetchManager.BCPrefetchCallback {
                    // The boolean result is not used here; either an emitted value or an error
                    // leads to startInner, so a failing query does not leave the splash stuck.
                    override fun onNext(enableBCDeepMixIndexPage: Boolean) {
                        startInner()
                    }

                    override fun onCompleted() {

                    }

                    override fun onError(e: Throwable) {
                        startInner()
                    }
                })
        )
    }

    /**
     * The lifecycle watcher is registered before navigating so it is already attached when the
     * destination activity resumes. Then any launch URI from the intent goes to UriNavHandler, and
     * CPU data is logged last.
     */
    private fun startInner() {
        registerActivityLifecycle()
        goHomePage()
        val uriNavHandler = UriNavHandler(this@SplashActivity)
        uriNavHandler.startMainIfNeed(intent?.data)
        trackCpuArch()
    }

    private fun trackCpuArch() {
        // Both values go out as strings in one custom event; any exception from reading the
        // architecture or sending the event is swallowed so tracking cannot break startup.
        try {
            val cpuArch: Int = CpuArchUtils.getCpuArch(AppUtil.getApplication())
            val apkArch: Int =
                CpuArchUtils.getCurrentRuntimeCpuArchValue(AppUtil.getApplication())
            LstTracker.newCustomEvent("SplashActivity")
                .control("cpuArch")
                .property("cpuArch", cpuArch.toString())
                .property("ApkArch", apkArch.toString())
                .send()
        } catch (e: java.lang.Exception) {
            // ignore
        }
    }

    private fun goHomePage() {
        goHomePageWithUCPreparedListener()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels a sign query still in flight so its callback cannot call startInner after the
        // activity is destroyed; the engine listener is removed for the same reason.
        mSubscription?.let {
            if (!it.isUnsubscribed) {
                it.unsubscribe()
            }
        }
        InitEngine.unregisterAsyncInitListener()
    }

    private fun registerActivityLifecycle() {
        AppUtil.getApplication()
            .registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

                }

                override fun onActivityStarted(activity: Activity) {

                }

                // The splash finishes only once MainActivity or TriverMainActivity is resumed, so
                // it stays up until the destination is visible. The callback then unregisters
                // itself so later resumes don't call finish again. TriverMainActivity (mini-app
                // kernel, not in this build) is matched by name.
                override fun onActivityResumed(activity: Activity) {
                    if (activity is MainActivity || activity.javaClass.name == "com.alibaba.triver.container.TriverMainActivity") {
                        finish()
                        AppUtil.getApplication().unregisterActivityLifecycleCallbacks(this)
                    }
                }

                override fun onActivityPaused(activity: Activity) {

                }

                override fun onActivityStopped(activity: Activity) {

                }

                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

                }

                override fun onActivityDestroyed(activity: Activity) {
                    // If the splash is destroyed before any destination resumes, the watcher
                    // removes itself here so the application-level callback no longer references
                    // this activity.
                    if (activity === this@SplashActivity) {
                        AppUtil.getApplication().unregisterActivityLifecycleCallbacks(this)
                    }
                }
            })
    }
}
