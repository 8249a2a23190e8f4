/*
 * Router target for in-app paths: URLs starting with "/" or with a fixed https prefix are
 * rewritten by ShortLinkUtils into a destination URL. That URL goes back through the shared Router
 * as a plain string, and a tracking event records both the original and the rewritten link.
 */
package com.alibaba.wireless.lst.common.router;

import android.text.TextUtils;

import com.alibaba.wireless.lst.common.router.utils.ShortLinkUtils;
import com.alibaba.wireless.lst.router.Router;
import com.alibaba.wireless.lst.router.base.Matchable;
import com.alibaba.wireless.lst.router.model.MatchRuleEntry;
import com.alibaba.wireless.lst.router.model.RoutingModel;
import com.alibaba.wireless.lst.tracker.LstTracker;

import org.jetbrains.annotations.Nullable;

public class MiniAppNavTarget implements NavTarget {
    @Nullable
    @Override
    public MatchRuleEntry getMatchRuleEntry() {
        return MatchRuleEntry.builder().matchAction(new Matchable() {
            @Override
            public boolean matchable(String s, MatchRuleEntry matchRuleEntry) {
                if (!TextUtils.isEmpty(s)) {
                    // Any leading slash qualifies, so "/detail?id=1" is claimed here before
                    // host-based targets see it.
                    return s.startsWith("/") || s.startsWith("https://pathbanner.hemamax");
                }

                return false;
            }
        }).build();
    }

    @Override
    public Void call(RoutingModel routingModel) {

        if (!TextUtils.isEmpty(routingModel.uri)) {
            // The rewrite happens synchronously; the rewritten URL then goes through the Router's
            // full matching again.
            String url = ShortLinkUtils.generateDestUrl(routingModel.uri);
            // The routed string carries no query map or request code from the original model; only
            // the context is reused.
            Router.getInstance().route(routingModel.getContext(), url);
            LstTracker.newCustomEvent("MiniAppNavTarget")
                    .property("detailLink", url)
                    .property("originUrl", routingModel.uri)
                    .send();
        }

        return null;
    }
}
