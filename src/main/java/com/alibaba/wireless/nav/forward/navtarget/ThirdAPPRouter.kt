package com.alibaba.wireless.nav.forward.navtarget

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri

import com.alibaba.wireless.lst.router.base.Matchable
import com.alibaba.wireless.lst.router.model.MatchRuleEntry
import com.alibaba.wireless.lst.router.model.RoutingModel
import com.alibaba.wireless.nav.forward.Forward
import com.alibaba.wireless.nav.forward.NavTarget

class ThirdAPPRouter : NavTarget {
    override fun getMatchRuleEntry(): MatchRuleEntry =
        MatchRuleEntry.builder().matchAction(Matchable { input, entry -> isTarget(input) }).build()

    fun isTarget(navContext: String): Boolean {
        return navContext.startsWith("weixin://") || navContext.startsWith("lst://") || navContext.startsWith("tbopen://")
    }

    override fun call(navContext: RoutingModel): Void? {
        val intent = Forward.getIntentFrom(navContext)
        intent.action = Intent.ACTION_VIEW
        intent.data = Uri.parse(navContext.uri)
        if (intent.flags == 0) {
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        intent.data = Uri.parse(navContext.uri)
        // If no installed app claims the scheme, the exception is swallowed. call still returns
        // null, so the caller sees no failure.
        try {
            navContext.context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // No installed app handles this scheme.
        }
        return null
    }
}
