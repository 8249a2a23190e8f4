/*
 * Opens URLs accepted by Triver.isTriverUrl through Triver.openApp, but only once
 * UCCoreStatusProvider reports the core as prepared. If it already is, the app opens at once.
 * Otherwise a listener is registered and the open waits for its callback. A false callback sends a
 * tracker event instead of opening anything.
 */
package com.alibaba.wireless.nav.forward.navtarget

import android.net.Uri
import android.os.Bundle

import com.alibaba.triver.Triver
import com.alibaba.wireless.UCCoreStatusProvider
import com.alibaba.wireless.lst.router.base.Matchable
import com.alibaba.wireless.lst.router.model.MatchRuleEntry
import com.alibaba.wireless.lst.router.model.RoutingModel
import com.alibaba.wireless.lst.tracker.LstTracker
import com.alibaba.wireless.nav.forward.NavTarget
import com.alibaba.wireless.util.AppUtil

class TriverRouter : NavTarget {

    override fun getMatchRuleEntry(): MatchRuleEntry =
        MatchRuleEntry.builder().matchAction(Matchable { input, entry -> isTarget(input) }).build()

    fun isTarget(navContext: String): Boolean {
        return Triver.isTriverUrl(Uri.parse(navContext))
    }

    override fun call(routingModel: RoutingModel?): Void? {
        val prepared = UCCoreStatusProvider.getInstance().prepared
        if (prepared) {
            // routingModel is nullable in the signature but is dereferenced with !! here and in
            // the listener, so a null model throws.
            Triver.openApp(AppUtil.getApplication(), Uri.parse(routingModel!!.uri), Bundle())
        } else {
            UCCoreStatusProvider.getInstance().registerUCPreparedListener { b ->
                if (b) {
                    Triver.openApp(AppUtil.getApplication(), Uri.parse(routingModel!!.uri), Bundle())
                } else {
                    LstTracker.newCustomEvent("TriverRouter").control("uc_not_prepared").property("result", prepared.toString()).send()
                }
            }
        }
        return null
    }
}
