/*
 * Turns any URL beginning with "poplayer" into a broadcast local to the app process, carrying the
 * full URI as both the event and the param extra. Receivers registered with LocalBroadcastManager
 * for the fixed POP action handle it. Nothing is started directly, and a log line is written after
 * each send.
 */
package com.alibaba.wireless.nav.forward.navtarget;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.lst.router.base.Matchable;
import com.alibaba.wireless.lst.router.model.MatchRuleEntry;
import com.alibaba.wireless.lst.router.model.RoutingModel;
import com.alibaba.wireless.nav.forward.NavTarget;
import com.alibaba.wireless.util.AppUtil;

public class PopLayerNavTarget implements NavTarget {

	@Override
	public MatchRuleEntry getMatchRuleEntry() {
		return MatchRuleEntry.builder()
				.matchAction(new Matchable() {
					@Override
					public boolean matchable(String url, MatchRuleEntry matchRuleEntry) {
						return url.startsWith("poplayer");
					}
				}).build();
	}

	@Override
	public Void call(RoutingModel routingModel) {
		String action = "com.alibaba.poplayer.PopLayer.action.POP";
		Intent intent = new Intent(action);
		intent.putExtra("event", routingModel.uri);
		intent.putExtra("param", routingModel.uri);
		LocalBroadcastManager.getInstance(AppUtil.getApplication()).sendBroadcast(intent);
		Log.i("TBPoplayer", "PopLayerHooker.hook.success");

		return null;
	}
}
