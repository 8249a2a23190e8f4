/*
 * Intercepts one fixed web page URL and replaces it with a native login-scene navigation. The
 * matcher requires a non-empty URL with that exact prefix. call ignores the URL and its parameters
 * and passes only the context, a fixed scene string and the value 3 to Login.navByScene.
 */
package com.alibaba.wireless.nav.forward.navtarget;

import android.text.TextUtils;

import com.alibaba.wireless.lst.router.base.Matchable;
import com.alibaba.wireless.lst.router.model.MatchRuleEntry;
import com.alibaba.wireless.lst.router.model.RoutingModel;
import com.alibaba.wireless.nav.forward.NavTarget;
import com.taobao.login4android.Login;

public class AlipayBindNavTarget implements NavTarget {
    @Override
    public MatchRuleEntry getMatchRuleEntry() {
        return MatchRuleEntry.builder().matchAction(new Matchable() {
            @Override
            public boolean matchable(String url, MatchRuleEntry matchRuleEntry) {
                return !TextUtils.isEmpty(url)
                        && url.startsWith("https://native.m.1688.com/tcc/page/alipaybind.html");
            }
        }).build();
    }

    @Override
    public Void call(RoutingModel routingModel) {
        Login.navByScene(routingModel.getContext(), "cbu_xiaodian&newAlipayBind", 3);
        return null;
    }
}
