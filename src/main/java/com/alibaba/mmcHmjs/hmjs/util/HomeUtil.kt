/*
 * Opens the home page URL through Router, immediately when UCCoreStatusProvider reports prepared,
 * and otherwise later from a registered listener callback that routes only if it receives true.
 */
package com.alibaba.mmcHmjs.hmjs.util

import android.content.Context

import com.alibaba.wireless.UCCoreStatusProvider
import com.alibaba.wireless.lst.router.Router
import com.taobao.orange.OrangeConfig

fun goHomePageWithUCPreparedListener(context: Context) {
    val hasUCPrepared = UCCoreStatusProvider.getInstance().prepared
    // The URL is read once before the branch, so the immediate route and the deferred route both
    // go to the same value.
    val homePageURL = OrangeConfig.getInstance().getConfig("home_config", "homePageURL", "https://m.home.example?_ariver_appid=YOUR_APP_ID&_mp_code=tb")
    if (hasUCPrepared) {
        Router.getInstance().route(context, homePageURL)
    } else {
        UCCoreStatusProvider.getInstance().registerUCPreparedListener(
                object : UCCoreStatusProvider.UCPreparedListener {
                    override fun UCPrepared(prepared: Boolean) {
                        if (prepared) {
                            Router.getInstance().route(context, homePageURL)
                        }
                    }
                }
        )
    }
}
