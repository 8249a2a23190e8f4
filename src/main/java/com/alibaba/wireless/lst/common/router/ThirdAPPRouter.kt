package com.alibaba.wireless.lst.common.router

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri

import com.alibaba.wireless.lst.router.base.Matchable
import com.alibaba.wireless.lst.router.model.MatchRuleEntry
import com.alibaba.wireless.lst.router.model.RoutingModel
import com.alibaba.wireless.nav.forward.helper.IntentHelper

class ThirdAPPRouter : NavTarget {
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

    override fun call(navContext: RoutingModel): Void? {
        val intent = IntentHelper.getIntentFrom(navContext)
        intent.action = Intent.ACTION_VIEW
        intent.data = Uri.parse(navContext.uri)
        // Existing flags are kept; NEW_TASK is set only when the intent has no flags.
        if (intent.flags == 0)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.data = Uri.parse(navContext.uri)
        try {
            navContext.context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // No installed app handles this scheme.
        }
        return null
    }

    fun isTarget(navContext: String): Boolean {
        return navContext.startsWith("weixin://") || navContext.startsWith("lst://")
    }
}
