/*
 * Routing target that matches web URLs and launches them through an implicit intent with a custom
 * action. The URL is passed both as the url extra and as the intent data.
 */
package com.alibaba.wireless.lst.common.router

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.alibaba.wireless.lst.router.model.MatchRuleEntry
import com.alibaba.wireless.lst.router.model.RoutingModel
import com.alibaba.wireless.nav.forward.helper.IntentHelper

class H5Router : NavTarget {
    override fun call(navContext: RoutingModel): Void? {
        val intent = IntentHelper.getIntentFrom(navContext)
        intent.action = "com.alibaba.wirless.mmc.web"
        intent.putExtra("url", navContext.uri)
        intent.data = Uri.parse(navContext.uri)
        if (intent.flags == 0) {
            // NEW_TASK is set only when the incoming intent carries no flags, so flags set by the
            // caller are kept.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        intent.data = Uri.parse(navContext.uri)
        intent.addCategory(Intent.CATEGORY_DEFAULT)

        navContext.context.startActivity(intent)
        return null
    }

    override fun getMatchRuleEntry(): MatchRuleEntry {
        return MatchRuleEntry.builder().matchAction { url, entry ->
            val uri = Uri.parse(url)
            val scheme = uri.scheme
            if (!TextUtils.isEmpty(scheme)) {
                return@matchAction scheme.startsWith("http")
            }
            true
        }.build()
    }

}
