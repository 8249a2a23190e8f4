/*
 * Forwards WebSocket URIs that use port 8768 as an in-process broadcast. Only receivers registered
 * with LocalBroadcastManager for the same action string get the URI.
 */
package com.alibaba.wireless.nav.forward.navtarget;

import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.wireless.lst.router.base.Matchable;
import com.alibaba.wireless.lst.router.model.MatchRuleEntry;
import com.alibaba.wireless.lst.router.model.RoutingModel;
import com.alibaba.wireless.nav.forward.NavTarget;
import com.alibaba.wireless.util.AppUtil;

public class TinyUIWebSocketNavTarget implements NavTarget {

    @Override
    public MatchRuleEntry getMatchRuleEntry() {
        return MatchRuleEntry.builder()
                .matchAction(new Matchable() {
                    @Override
                    public boolean matchable(String uri, MatchRuleEntry entry) {
                        // ":8768" may appear anywhere in the string, not only as the port right
                        // after the host.
                        return !TextUtils.isEmpty(uri) && uri.startsWith("ws://") && uri.contains(":8768");
                    }
                })
                .build();
    }

    @Override
    public Void call(RoutingModel model) {

        // Receivers must register for exactly this action string. The URI is passed unchanged
        // under the "uri" extra.
        Intent intent = new Intent("action.broadcast.tinyui.debugger.ws");
        intent.putExtra("uri", model.uri);

        LocalBroadcastManager
                .getInstance(AppUtil.getApplication())
                .sendBroadcast(intent);

        return null;
    }
}
