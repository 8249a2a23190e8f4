/*
 * Turns one notification-settings page uri into a permission request instead of opening a page.
 * The matcher accepts uris starting with that page address, and call() asks the permission manager
 * for the notification permission with the model's context, returning null.
 */
package com.alibaba.mmcHmjs.hmjs.forward.support;

import android.net.Uri;

import com.alibaba.lst.business.permission.PermissionManager;
import com.alibaba.wireless.lst.router.base.Matchable;
import com.alibaba.wireless.lst.router.model.MatchRuleEntry;
import com.alibaba.wireless.lst.router.model.RoutingModel;
import com.alibaba.wireless.nav.forward.NavTarget;

public class NotificationSettingNavTarget implements NavTarget {
    public NotificationSettingNavTarget() {
    }

    @Override
    public MatchRuleEntry getMatchRuleEntry() {
        return MatchRuleEntry.builder().matchAction(new Matchable() {
            @Override
            public boolean matchable(String uri, MatchRuleEntry entry) {
                return isTarget(uri);
            }
        }).build();
    }

    boolean isTarget(String url) {
        Uri u = Uri.parse(url);
        // This is a prefix match, so a query string or fragment after the page path still matches.
        if (u != null && u.toString().startsWith("https://m.8.1688.com/msg/syssetting.html"))
            return true;
        return false;
    }

    @Override
    public Void call(RoutingModel context) {
        PermissionManager.get().requestPermission(context.getContext(), "lst.permission.notification");
        return null;
    }
}
