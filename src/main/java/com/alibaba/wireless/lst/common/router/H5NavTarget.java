/*
 * Router target for web links: it claims http, https or scheme-less URLs, either on every domain
 * when a local preference switch is on, or only when the URL passes the domain whitelist check.
 * Matched URLs open through an implicit intent with the web container action, the model's
 * parameters as extras and the URL as both data and extra.
 */
package com.alibaba.wireless.lst.common.router;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.wireless.lst.common.AppConstant;
import com.alibaba.wireless.lst.common.utils.SharedPreferenceUtil;
import com.alibaba.wireless.lst.router.base.Matchable;
import com.alibaba.wireless.lst.router.model.MatchRuleEntry;
import com.alibaba.wireless.lst.router.model.RoutingModel;

public class H5NavTarget implements NavTarget {
    @Override
    public MatchRuleEntry getMatchRuleEntry() {
        return MatchRuleEntry.builder().matchAction(new Matchable() {
            @Override
            public boolean matchable(String uri, MatchRuleEntry entry) {
                // 只处理 http(s) 或无 scheme 的链接
                Uri theUri = Uri.parse(uri);
                String sc = theUri.getScheme();
                // A missing scheme is accepted, so relative or bare links still reach the
                // whitelist check.
                if (!TextUtils.isEmpty(sc) && !sc.startsWith("http")) {
                    return false;
                }

                // When this stored flag is true every http(s) URL matches, with no domain check.
                boolean ignoreWhiteList = SharedPreferenceUtil.getBoolean("koala_share_pres", "H5DomainWhiteListConfigSwitch", false);
                if (ignoreWhiteList) {
                    return true;
                }

                return UrlMatchHelper.isExistInWhiteList(uri);
            }
        }).build();
    }

    @Override
    public Void call(RoutingModel model) {
        // Starts from an Intent carrying the model's query, path and extra params as string
        // extras.
        Intent intent = Forward.getIntentFrom(model);
        intent.setAction(AppConstant.WV_ACTION);
        intent.putExtra(AppConstant.WV_URL, model.uri);
        intent.setData(Uri.parse(model.uri));

        // getIntentFrom sets no flags, so this always adds FLAG_ACTIVITY_NEW_TASK, which
        // startActivity needs when the context is the application context.
        if (intent.getFlags() == 0) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.setData(Uri.parse(model.uri));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        model.getContext().startActivity(intent);
        return null;
    }
}
