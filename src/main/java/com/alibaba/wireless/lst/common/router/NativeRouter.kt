package com.alibaba.wireless.lst.common.router

import android.app.Activity
import android.content.Intent
import android.net.Uri

import com.alibaba.wireless.lst.common.utils.AppInfo
import com.alibaba.wireless.lst.router.base.Matchable
import com.alibaba.wireless.lst.router.model.MatchRuleEntry
import com.alibaba.wireless.lst.router.model.RoutingModel
import com.alibaba.wireless.nav.forward.helper.IntentHelper

class NativeRouter : NavTarget {
    override fun getMatchRuleEntry(): MatchRuleEntry? {
        return MatchRuleEntry.builder()
                .matchAction(
                        object : Matchable {
                            override fun matchable(s: String, entry: MatchRuleEntry?): Boolean {
                                return isTarget(s)
                            }
                        }
                ).build()
    }

    /**
     * 命中路由调用的动作
     */
    override fun call(navContext: RoutingModel): Void? {
        val info = IntentHelper.queryIntentWithData(navContext.uri)
        // Null info means nothing resolves the URI; the route is silently ignored and null is
        // still returned.
        if (info != null) {
            val intent = IntentHelper.getIntentFrom(navContext)
            // Any action copied by IntentHelper is dropped, leaving data and package to pick the
            // target.
            intent.action = null
            intent.data = Uri.parse(navContext.uri)
            var context = navContext.context
            if (context == null) {
                // With no context in the model, the application context is used, which takes the
                // NEW_TASK branch below.
                context = AppInfo.application()
            }
            intent.`package` = context.packageName
            if (context is Activity) {
                // The model's requestCode is passed through, so the calling activity's
                // onActivityResult receives the outcome.
                context.startActivityForResult(intent, navContext.requestCode)
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        }
        return null
    }

    fun isTarget(navContext: String): Boolean {
        return navContext.startsWith("mmc://") || navContext.startsWith("router://")
    }
}
