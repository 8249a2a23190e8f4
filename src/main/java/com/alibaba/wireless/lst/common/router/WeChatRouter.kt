package com.alibaba.wireless.lst.common.router

import android.content.Intent
import android.net.Uri
import com.alibaba.wireless.lst.router.base.Matchable
import com.alibaba.wireless.lst.router.model.MatchRuleEntry
import com.alibaba.wireless.lst.router.model.RoutingModel
import com.alibaba.wireless.nav.forward.helper.IntentHelper

class WeChatRouter : NavTarget {
    override fun call(navContext: RoutingModel): Void? {
        val intent = IntentHelper.getIntentFrom(navContext)
        intent.action = Intent.ACTION_VIEW
        intent.data = Uri.parse(navContext.uri)
        if (intent.flags == 0) {
            // NEW_TASK is added only when the caller's intent has no flags, which allows a launch
            // from a non-activity context.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        intent.data = Uri.parse(navContext.uri)

        navContext.context.startActivity(intent)
        return null
    }

    override fun getMatchRuleEntry(): MatchRuleEntry? {
        return MatchRuleEntry.builder().matchAction(object : Matchable {
            override fun matchable(url: String, entry: MatchRuleEntry?) = isTarget(url)
        }).build()
    }

    fun isTarget(navContext: String) = navContext.startsWith("weixin://")
}
