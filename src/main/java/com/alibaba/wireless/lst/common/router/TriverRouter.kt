/*
 * Opens URIs accepted by Triver.isTriverUrl as Triver apps. call opens them with the application
 * context and an empty Bundle, but only after UC core is prepared. When already prepared, it opens
 * at once. Otherwise it defers through a registered listener, whose not-ready callback only sends
 * a tracking event.
 */
package com.alibaba.wireless.lst.common.router

import android.net.Uri
import android.os.Bundle

import com.alibaba.triver.Triver
import com.alibaba.wireless.lst.common.UCCoreStatusProvider
import com.alibaba.wireless.lst.common.utils.AppInfo
import com.alibaba.wireless.lst.router.base.Matchable
import com.alibaba.wireless.lst.router.model.MatchRuleEntry
import com.alibaba.wireless.lst.router.model.RoutingModel
import com.alibaba.wireless.lst.tracker.LstTracker

class TriverRouter : NavTarget {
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

    fun isTarget(navContext: String): Boolean {
        // Each match check parses the string into a Uri before asking Triver.
        return Triver.isTriverUrl(Uri.parse(navContext))
    }

    /**
     * The model must be non-null: its uri is read with !!, possibly later inside the listener.
     */
    override fun call(navContext: RoutingModel?): Void? {
        val prepared = UCCoreStatusProvider.getInstance().prepared

        if (prepared) {
            // The application context is used instead of the model's context.
            val context = AppInfo.application()
            Triver.openApp(context, Uri.parse(navContext!!.uri), Bundle())
        } else {
            // The listener captures navContext, so the deferred open uses the same URI.
            UCCoreStatusProvider.getInstance().registerUCPreparedListener(object : UCCoreStatusProvider.UCPreparedListener {
                override fun UCPrepared(ucPrepared: Boolean) {
                    if (ucPrepared) {
                        val context = AppInfo.application()
                        Triver.openApp(context, Uri.parse(navContext!!.uri), Bundle())
                    } else {
                        // When not ready, the URI is dropped; nothing opens and only this event is
                        // sent.
                        LstTracker.newCustomEvent("TriverRouter")
                                .control("uc_not_prepared")
                                .property("result", prepared.toString())
                                .send()
                    }
                }
            })
        }

        return null
    }
}
