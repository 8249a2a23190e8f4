package com.alibaba.wireless.lst.common.router.navtarget;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.wireless.lst.common.router.NavTarget;
import com.alibaba.wireless.lst.common.utils.AppInfo;
import com.alibaba.wireless.lst.router.base.Matchable;
import com.alibaba.wireless.lst.router.model.MatchRuleEntry;
import com.alibaba.wireless.lst.router.model.RoutingModel;

public class TinyUIWebSocketNavTarget implements NavTarget {
    @Override
    public MatchRuleEntry getMatchRuleEntry() {
        return MatchRuleEntry.builder()
                .matchAction(new Matchable() {
                    @Override
                    public boolean matchable(String input, MatchRuleEntry entry) {
                        if(TextUtils.isEmpty(input)) {
                            return false;
                        }
                        // The port text may appear anywhere in the string, not only after the
                        // host.
                        if(input.startsWith("ws://") && input.contains(":8768")) {
                            return true;
                        }
                        return false;
                    }
                })
                .build();
    }

    @Override
    public Void call(RoutingModel context) {
        Intent intent = new Intent("action.broadcast.tinyui.debugger.ws");
        intent.putExtra("uri", context.uri);
        LocalBroadcastManager.getInstance(AppInfo.INSTANCE.application()).sendBroadcast(intent);

        return null;
    }
}
