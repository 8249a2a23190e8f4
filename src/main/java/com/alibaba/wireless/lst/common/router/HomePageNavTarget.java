/*
 * Router target that claims exactly one URL, the home page address read from remote config with a
 * built-in default, and opens it through an implicit intent with the home page action. The intent
 * carries the model's parameters as extras and the URL as both data and extra.
 */
package com.alibaba.wireless.lst.common.router;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.wireless.lst.common.AppConstant;
import com.alibaba.wireless.lst.router.base.Matchable;
import com.alibaba.wireless.lst.router.model.MatchRuleEntry;
import com.alibaba.wireless.lst.router.model.RoutingModel;
import com.taobao.orange.OrangeConfig;

public class HomePageNavTarget implements NavTarget {
    @Override
    public MatchRuleEntry getMatchRuleEntry() {
        return MatchRuleEntry.builder().matchAction(new Matchable() {
            @Override
            public boolean matchable(String uri, MatchRuleEntry entry) {
                if (!TextUtils.isEmpty(uri)) {
                    // Needs an exact string match: any extra query parameter, different fragment
                    // or scheme makes the URL fall through to other targets.
                    String rUrl = OrangeConfig.getInstance().getConfig("home_config", "h5HomePageURL", "https://taocaicai.m.taobao.com/render-csr/app/mmc-rax-app/mmc-leader-h5-basic/index.html?__shownav__=0#/Home");
                    return uri.equals(rUrl);
                }
                return false;
            }
        }).build();
    }

    @Override
    public Void call(RoutingModel model) {
        Intent intent = Forward.getIntentFrom(model);

        // Uses the home page action, not the web container action, even though the URL is http(s)
        // and may also pass the H5 target's check.
        intent.setAction(AppConstant.HOMEPAGE_ACTION);
        intent.putExtra(AppConstant.WV_URL, model.uri);
        intent.setData(Uri.parse(model.uri));
        // setFlags replaces any flags, and NEW_TASK lets the application context start the
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(model.uri));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        model.getContext().startActivity(intent);
        return null;
    }
}
