/*
 * Opens the phone dialer for "tel:" links. Any failure is reported as a tracker event and is not
 * thrown.
 */
package com.alibaba.wireless.nav.forward.navtarget;

import android.content.Intent;
import android.net.Uri;

import com.alibaba.wireless.lst.router.base.Matchable;
import com.alibaba.wireless.lst.router.model.MatchRuleEntry;
import com.alibaba.wireless.lst.router.model.RoutingModel;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.nav.forward.NavTarget;

public class TelNavTarget implements NavTarget {

    @Override
    public MatchRuleEntry getMatchRuleEntry() {
        return MatchRuleEntry.builder()
                .matchAction(new Matchable() {
                    @Override
                    public boolean matchable(String s, MatchRuleEntry matchRuleEntry) {
                        // A null URI never matches, so call() can rely on model.uri being
                        // non-null.
                        return s != null && s.startsWith("tel:");
                    }
                })
                .build();
    }

    @Override
    public Void call(RoutingModel model) {
        try {
            // ACTION_DIAL fills in the number in the dialer without placing the call.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            // NEW_TASK lets startActivity work when the routing context is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String url = model.uri.replace("tel://","tel:");
            intent.setData(Uri.parse(url));
            model.getContext().startActivity(intent);
        } catch (Exception e) {
            // Failures such as having no dialer app are only recorded with their message, so the
            // caller never sees an exception.
            LstTracker.newCustomEvent("NavTarget")
                    .property("exception", e.getMessage())
                    .send();
        }

        return null;
    }
}
