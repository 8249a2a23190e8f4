package com.alibaba.wireless.nav.forward.navtarget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.alibaba.wireless.lst.router.base.Matchable;
import com.alibaba.wireless.lst.router.model.MatchRuleEntry;
import com.alibaba.wireless.lst.router.model.RoutingModel;
import com.alibaba.wireless.nav.forward.Forward;
import com.alibaba.wireless.nav.forward.NavTarget;
import com.alibaba.wireless.nav.forward.helper.IntentFilterHelper;
import com.alibaba.wireless.util.AppUtil;

/**
 * 其他RouterTarget转发
 */
public class RouterNavTarget implements NavTarget {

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
        return url.startsWith("mmc://") || url.startsWith("router://");
    }

    @Override
    public Void call(final RoutingModel routingModel) {
        ResolveInfo resolveInfo = IntentFilterHelper.queryIntentWithData(routingModel.uri);
        if (resolveInfo != null) {
            Intent intentFrom = Forward.getIntentFrom(routingModel);
            // The action is cleared so the intent is matched by its data URI alone. The package is
            // pinned to this app so no outside activity can receive it.
            intentFrom.setAction(null);
            intentFrom.setData(Uri.parse(routingModel.uri));

            Context context = routingModel.getContext();
            // A missing context falls back to the application, which is not an Activity, so that
            // path always adds new-task and drops the request code.
            if(context == null){
                context = AppUtil.getApplication();
            }

            intentFrom.setPackage(context.getPackageName());

             if(context instanceof Activity){
                ((Activity) context).startActivityForResult(intentFrom, routingModel.requestCode);
            } else {
                 intentFrom.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                 context.startActivity(intentFrom);
            }
        }

        return null;
    }

}
