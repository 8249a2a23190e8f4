/*
 * Handles path-style links, either starting with "/" or with one fixed https prefix. It expands
 * each one to a full destination URL with ShortLinkUtils and routes that URL through Router. A
 * custom tracking event then records both the original and the expanded link.
 */
package com.alibaba.wireless.nav.forward.navtarget;

import android.text.TextUtils;

import com.alibaba.wireless.lst.router.Router;
import com.alibaba.wireless.lst.router.base.Matchable;
import com.alibaba.wireless.lst.router.model.MatchRuleEntry;
import com.alibaba.wireless.lst.router.model.RoutingModel;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.nav.forward.NavTarget;
import com.alibaba.wireless.nav.util.ShortLinkUtils;

/**
 * 小程序 PathBanner 场景
 */
public class MiniAppNavTarget implements NavTarget{

    @Override
    public MatchRuleEntry getMatchRuleEntry() {
        return MatchRuleEntry.builder()
                .matchAction(new Matchable() {
                    @Override
                    public boolean matchable(String url, MatchRuleEntry matchRuleEntry) {
                        return !TextUtils.isEmpty(url) && (url.startsWith("/") || url.startsWith("https://pathbanner.hemamax"));
                    }
                })
                .build();
    }

    @Override
    public Void call(RoutingModel routingModel) {
        String url = routingModel.uri;
        // An empty URL does nothing and sends no event. The model's extras and request code are
        // not carried over, because only the context and the new URL reach Router.
        if(!TextUtils.isEmpty(url)){
            String detailUrl = ShortLinkUtils.generateDestUrl(url);
            Router.getInstance().route(routingModel.getContext(), detailUrl);

            LstTracker.newCustomEvent("MiniAppNavTarget")
                    .property("detailLink", detailUrl)
                    .property("originUrl", url)
                    .send();
        }
        return null;
    }
}
