/*
 * Sends the app either to the home page or to a mobile-binding page.
 * goHomePageWithUCPreparedListener waits for UCCoreStatusProvider to report prepared, then calls
 * goHomePageOrBindMobilePage. That function reads an online switch and, unless its value is
 * "false", queries the server for a binding URL on the io scheduler and handles the reply on the
 * main thread. A non-empty URL is routed to, while an empty URL, a null reply or an error all fall
 * back to goHomePage. Server outcomes and a failed UC preparation are reported through LstTracker.
 */
package com.alibaba.wireless.loign

import android.content.Context
import android.text.TextUtils
import android.util.Log

import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.UCCoreStatusProvider
import com.alibaba.wireless.loign.business.LoginRepository
import com.alibaba.wireless.lst.onlineswitch.OnlineSwitch
import com.alibaba.wireless.lst.router.Router
import com.alibaba.wireless.lst.tracker.LstTracker
import com.alibaba.wireless.util.AppUtil

import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

fun goHomePageWithUCPreparedListener() {
    val application = AppUtil.getApplication();
    // If already prepared, navigation happens at once; otherwise it waits until the listener is
    // called.
    if (UCCoreStatusProvider.getInstance().prepared) {
        goHomePageOrBindMobilePage(application)
    } else {
        UCCoreStatusProvider.getInstance()
            .registerUCPreparedListener(object : UCCoreStatusProvider.UCPreparedListener {
                override fun UCPrepared(result: Boolean) {
                    if (result) {
                        goHomePageOrBindMobilePage(application)
                    } else {
                       // A failed preparation is only tracked here and opens no page.
                       trackUcInitError(result);
                    }
                }
            })
    }


}

/**
 * 判断并处理绑定手机号逻辑
 *
 * 根据OnlineSwitch(handleAddMobileProcess)判断是否需要走手机号绑定流程, 默认不需要手机绑定.
 * 如果需要手机绑定. 需查询服务端判断是否需要走手机号绑定流程.
 */
fun goHomePageOrBindMobilePage(context: Context?) {
    val onlineSwitch = OnlineSwitch.check("handleAddMobileProcess")
    var akeyValue = onlineSwitch.value
    // An empty or unset switch counts as "false", which skips the server query; any other value,
    // such as "true" or "1", triggers it.
    if (TextUtils.isEmpty(akeyValue)) {
        akeyValue = "false"
    }

    if ("false" == akeyValue) {
        goHomePage(context)
    } else {

        LoginRepository.provide().queryBindMobileUrl()
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Subscriber<JSONObject>() {
                override fun onCompleted() {
                    unsubscribe()
                }

                override fun onError(throwable: Throwable?) {
                    unsubscribe()
                    goHomePage(context)
                    trackError(throwable)
                }

                // The first reply decides navigation, and unsubscribing in every callback stops
                // later signals from reaching this subscriber.
                override fun onNext(resultData: JSONObject?) {
                    unsubscribe()
                    trackResult(resultData)
                    if(resultData==null){
                        goHomePage(context)
                    }else{
                        // "model" holds the binding URL; gotoPage treats a null or empty value as
                        // no binding needed.
                        val bindMobileUrl = resultData.getString("model")
                        gotoPage(context, bindMobileUrl)
                    }
                }
            })
    }
}

/**
 * 根据url判断跳转到首页还是手机绑定页
 */
private fun gotoPage(context: Context?, bindMobileUrl: String?) {
    if (!TextUtils.isEmpty(bindMobileUrl)) {
        goBindMobilePage(context, bindMobileUrl)
    } else {
        goHomePage(context)
    }
}

private fun goBindMobilePage(context: Context?, bindMobileUrl: String?) {
    Router.getInstance().route(context, bindMobileUrl);
}

fun goHomePage(context: Context?) {
    Router.getInstance().route(context, "mmc://lst_page_home");
    // The home page is routed to first, and the custom event is sent only when that package is
    // installed on the device.
    val checkAppInstalled = checkAppInstalled(context, "com.alibaba.wireless.lstretailer");
    if (checkAppInstalled) {
        LstTracker.newCustomEvent("Page_MMC_ProductResearch").arg1("lst").send();
    }
}

private fun checkAppInstalled(context: Context?, pkgName: String?): Boolean {
    // A null context or a null or empty package name counts as not installed.
    if (context == null || pkgName == null || pkgName.length <= 0) {
        return false;
    }

    try {
        val packageManager = context!!.packageManager

        if (packageManager != null) packageManager!!.getPackageInfo(pkgName, 0)
        return true;
    } catch (e: java.lang.Exception) {
        return false;
    }

}

private fun trackError(throwable: Throwable?) {
    LstTracker.newCustomEvent("HomeUtil").control("queryBindMobileUrl_error")
        .property("exception", Log.getStackTraceString(throwable)).send();
}

private fun trackUcInitError( result: Boolean) {
    LstTracker.newCustomEvent("HomeUtil").control("uc_init_prepared")
        .property("result",result.toString()).send();
}

private fun trackResult(resultData: JSONObject?) {
    // The whole reply is serialized, and a null reply sends a null data property.
    LstTracker.newCustomEvent("HomeUtil").control("queryBindMobileUrl_result")
        .property("data", resultData?.toJSONString()).send();
}
