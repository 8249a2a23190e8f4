/*
 * Sends any URL beginning with "http" to NavTool.openOutSideWebviewWithUrl with the route's
 * context. The prefix test covers both http and https, and also any other scheme that starts with
 * those four letters. The model's extras and flags are not used.
 */
package com.alibaba.wireless.nav.forward.navtarget;

import com.alibaba.wireless.lst.router.base.Matchable;
import com.alibaba.wireless.lst.router.model.MatchRuleEntry;
import com.alibaba.wireless.lst.router.model.RoutingModel;
import com.alibaba.wireless.nav.forward.NavTarget;
import com.alibaba.wireless.nav.util.NavTool;

public class BrowserNavTarget implements NavTarget {

    @Override
    public MatchRuleEntry getMatchRuleEntry() {
        return MatchRuleEntry.builder().matchAction(new Matchable() {
            @Override
            public boolean matchable(String url, MatchRuleEntry matchRuleEntry) {
                return url.startsWith("http");
            }
        }).build();
    }

    @Override
    public Void call(RoutingModel routingModel) {
        NavTool.openOutSideWebviewWithUrl(routingModel.getContext(), routingModel.uri);
        return null;
    }
}
