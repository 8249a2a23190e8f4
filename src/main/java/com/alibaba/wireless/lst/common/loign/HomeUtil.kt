/*
 * Decides which first page to open and routes to it. goHomePageWithUCPreparedListener waits until
 * UC core reports prepared. goHomePageOrBindMobilePage then reads the "handleAddMobileProcess"
 * switch and either opens home directly or asks LoginRepository for a bind-mobile URL, opening it
 * on the main thread and falling back to home on error, null data or an empty URL. goHomePage
 * picks the home URL from the "home_config" OrangeConfig namespace, stores it in the shared
 * homePageURL, routes to it and sends tracking events.
 */
package com.alibaba.wireless.lst.common.loign

import android.content.Context
import android.text.TextUtils
import android.util.Log

import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.lst.common.UCCoreStatusProvider
import com.alibaba.wireless.lst.common.utils.AppInfo
import com.alibaba.wireless.lst.onlineswitch.OnlineSwitch
import com.alibaba.wireless.lst.router.Router
import com.alibaba.wireless.lst.tracker.LstTracker
import com.taobao.orange.OrangeConfig

import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Default value for the "h5HomePageURL" lookup in goHomePage; it applies only when "homePageURL"
 * is empty and that key is missing.
 */
const val HOMEPAGE_URL_DEFAULT = "https://taocaicai.m.taobao.com/render-csr/app/mmc-rax-app/mmc-leader-h5-basic/index.html?__shownav__=0#/Home"

/**
 * Public and mutable; each goHomePage call overwrites it with the URL it routes to, so before the
 * first call it still holds the default.
 */
var homePageURL = HOMEPAGE_URL_DEFAULT

fun goHomePageWithUCPreparedListener() {

    // The application is captured up front, so the deferred callback routes with the application
    // context, never an activity.
    val application = AppInfo.application()
    val result = UCCoreStatusProvider.getInstance().prepared
    // 先查看 UC init 当前是否已经 ready
    if (result) {
        goHomePageOrBindMobilePage(application)
    } else {
        // 走监听
        UCCoreStatusProvider.getInstance().registerUCPreparedListener(object : UCCoreStatusProvider.UCPreparedListener {
            override fun UCPrepared(ready: Boolean) {
                if (ready) {
                    goHomePageOrBindMobilePage(application)
                } else {
                    // When UC core reports not ready, no page is opened; only this event is sent.
                    LstTracker.newCustomEvent("HomeUtil")
                            .control("uc_init_prepared")
                            .property("result", result.toString())
                            .send()
                }
            }
        })
    }
}

fun goHomePageOrBindMobilePage(context: Context?) {
    val trigger = OnlineSwitch.check("handleAddMobileProcess")
    val value = trigger.value
    // A missing or empty switch value counts as "false". Any other value, for example "true" or
    // "1", takes the bind-mobile query path.
    val check = if (TextUtils.isEmpty(value)) {
        "false"
    } else {
        value
    }
    if ("false" == check) {
        goHomePage(context)
    } else {
        // The query runs on an IO thread; results arrive on the main thread, where routing starts
        // activities.
        LoginRepository.provide().queryBindMobileUrl(
        ).subscribeOn(Schedulers.io()
        ).observeOn(AndroidSchedulers.mainThread()
        ).subscribe(object : Subscriber<JSONObject>() {
            override fun onCompleted() {
                // Completion only unsubscribes; navigation happens in onNext or onError.
                unsubscribe()
            }

            override fun onError(e: Throwable?) {
                unsubscribe()
                // A failed query still opens the home page before the error is tracked.
                goHomePage(context)
                e.trackError()
            }

            override fun onNext(data: JSONObject?) {
                unsubscribe()
                // The raw result is tracked before any decision, including when it is null.
                data.trackResult()
                if (data == null) {
                    goHomePage(context)
                } else {
                    // The URL is read from the "model" field; gotoPage sends a missing or empty
                    // value to home.
                    context.gotoPage(
                            data.getString("model")
                    )
                }
            }
        })
    }
}

private fun Context?.gotoPage(bindMobileUrl: String?) {
    if (!TextUtils.isEmpty(bindMobileUrl)) {
        goBindMobilePage(this, bindMobileUrl)
    } else {
        goHomePage(this)
    }
}

private fun goBindMobilePage(context: Context?, bindMobileUrl: String?) {
    Router.getInstance()
            .route(context, bindMobileUrl)
}

private fun goHomePage(context: Context?) {
    // A null default means a missing key yields null, which sends the lookup on to the H5 key
    // below.
    val miniAppHomePageURL = OrangeConfig.getInstance().getConfig(
            "home_config", "homePageURL", null
    )
    var type: String?
    if (!TextUtils.isEmpty(miniAppHomePageURL)) {
        homePageURL = miniAppHomePageURL
        type = "MiniProgram"
    } else {
        val h5HomePageURL = OrangeConfig.getInstance().getConfig(
                "home_config", "h5HomePageURL", HOMEPAGE_URL_DEFAULT
        )
        homePageURL = h5HomePageURL
        type = "H5"
    }

    // Routing happens before tracking, so the event records the URL actually opened.
    Router.getInstance().route(context, homePageURL)

    LstTracker.newCustomEvent("Homepage")
            .arg1("open")
            .property("url", homePageURL)
            .property("type", type)
            .send()

    // A null context counts as not installed, so the extra event is skipped.
    val hasInstallLocalRetailSaas = context?.checkAppInstalled("com.alibaba.wireless.lstretailer")
            ?: false
    if (hasInstallLocalRetailSaas) {
        LstTracker.newCustomEvent("Page_MMC_ProductResearch").arg1("lst").send()
    }
}

private fun Context?.checkAppInstalled(pkgName: String?): Boolean {
    if (this == null || pkgName == null || pkgName.isEmpty()) {
        return false
    }

    val packageManager = this.packageManager
    // Flag 0 requests no extra package details; the list is scanned linearly for an exact
    // package-name match.
    val installedPackages = packageManager.getInstalledPackages(0)
    return installedPackages != null
            && !installedPackages.isEmpty()
            && installedPackages.any { pkgName == it.packageName }
}

private fun Throwable?.trackError() {
    LstTracker.newCustomEvent("HomeUtil")
            .control("queryBindMobileUrl_error")
            .property("exception", Log.getStackTraceString(this))
            .send()
}

/**
 * With null data, the "data" property is sent as null.
 */
private fun JSONObject?.trackResult() {
    LstTracker.newCustomEvent("HomeUtil")
            .control("queryBindMobileUrl_result")
            .property("data", this?.toJSONString())
            .send()
}
