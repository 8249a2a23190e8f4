/*
 * Opens http(s) or scheme-less URLs in the in-app web container through an intent with a fixed
 * action. The matcher rejects other schemes. It then accepts everything when a stored preference
 * switch is on, and otherwise defers to UrlMatchHelper's white list.
 */
package com.alibaba.wireless.nav.forward.navtarget;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.wireless.lst.common.utils.SharedPreferenceUtil;
import com.alibaba.wireless.lst.router.base.Matchable;
import com.alibaba.wireless.lst.router.model.MatchRuleEntry;
import com.alibaba.wireless.lst.router.model.RoutingModel;
import com.alibaba.wireless.nav.forward.Forward;
import com.alibaba.wireless.nav.forward.NavTarget;
import com.alibaba.wireless.nav.forward.helper.UrlMatchHelper;

public class H5NavTarget implements NavTarget {

    @Override
    public MatchRuleEntry getMatchRuleEntry() {
        return MatchRuleEntry.builder().matchAction(new Matchable() {
            @Override
            public boolean matchable(String url, MatchRuleEntry matchRuleEntry) {
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();

                // A URL with no scheme is not rejected here and falls through to the switch and
                // white-list checks.
                if (!TextUtils.isEmpty(scheme) && !scheme.startsWith("http")) {
                    return false;
                }

                if (SharedPreferenceUtil.getBoolean("koala_share_pres", "H5DomainWhiteListConfigSwitch", false)) {
                    // 开关打开，不做白名单判断
                    return true;
                }

                // 开关关闭，走白名单判断
                return UrlMatchHelper.isExistInWhiteList(url);
            }
        }).build();
    }

    @Override
    public Void call(RoutingModel routingModel) {
        Intent intent = Forward.getIntentFrom(routingModel);
        intent.setAction("com.alibaba.mmc.hmjs.action.windvane");
        intent.putExtra("URL", routingModel.uri);
        intent.setData(Uri.parse(routingModel.uri));
        // New-task is set only when the forwarded intent carries no flags yet, so flags supplied
        // by the caller are kept as they are.
        if (intent.getFlags() == 0) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.setData(Uri.parse(routingModel.uri));
        intent.addCategory("android.intent.category.DEFAULT");
        routingModel.getContext().startActivity(intent);
        return null;
    }
}
