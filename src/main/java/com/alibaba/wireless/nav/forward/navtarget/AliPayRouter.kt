package com.alibaba.wireless.nav.forward.navtarget

import android.content.Intent
import android.net.Uri

import com.alibaba.wireless.lst.router.base.Matchable
import com.alibaba.wireless.lst.router.model.MatchRuleEntry
import com.alibaba.wireless.lst.router.model.RoutingModel
import com.alibaba.wireless.nav.forward.Forward
import com.alibaba.wireless.nav.forward.NavTarget

class AliPayRouter : NavTarget {

    override fun getMatchRuleEntry(): MatchRuleEntry =
        MatchRuleEntry.builder().matchAction(Matchable { input, entry -> isTarget(input) }).build()

    fun isTarget(navContext: String): Boolean {
        return navContext.startsWith("alipays://") || navContext.startsWith("alipay://")
    }

    override fun call(navContext: RoutingModel): Void? {
        val intent = Forward.getIntentFrom(navContext)
        intent.action = Intent.ACTION_VIEW
        intent.data = Uri.parse(navContext.uri)
        // Only a zero flag set gets NEW_TASK. Any flags already present on the intent from
        // getIntentFrom are kept as they are.
        if (intent.flags == 0) {
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        intent.data = Uri.parse(navContext.uri)
        navContext.context.startActivity(intent)
        return null
    }
}
