package com.alibaba.wireless.nav.forward.navtarget;

import com.alibaba.wireless.lst.router.base.Matchable;
import com.alibaba.wireless.lst.router.model.MatchRuleEntry;
import com.alibaba.wireless.lst.router.model.RoutingModel;
import com.alibaba.wireless.nav.forward.NavTarget;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public class PageNavTarget implements NavTarget {

    @Override
    public MatchRuleEntry getMatchRuleEntry() {
        return MatchRuleEntry.builder()
                .matchAction(new Matchable() {
                    @Override
                    public boolean matchable(String url, MatchRuleEntry matchRuleEntry) {
                        return isTarget(url);
                    }
                })
                .build();
    }

    boolean isTarget(String url) {
        return url.startsWith("page://");
    }

    @Override
    public Void call(RoutingModel routingModel) {
        if (routingModel.uri.startsWith("page://refund")) {
            try {
                Class<?> refundPageClazz = Class.forName("com.alibaba.wireless.lst.page.trade.refund.OrderRefundPresenter");
                Constructor<?> constructor = refundPageClazz.getConstructor(Map.class);
                // A null query map is replaced by an empty one, so the constructor always receives
                // a map.
                Map<String, String> params = routingModel.queryParams() == null ? new HashMap<String, String>() : routingModel.queryParams();
                constructor.newInstance(params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
