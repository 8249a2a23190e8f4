/*
 * Treats the route's URI string as an intent action and starts an activity in this app that
 * declares it. The matcher accepts a URL only when IntentFilterHelper resolves an activity for
 * that action.
 */
package com.alibaba.wireless.nav.forward.navtarget;

import android.app.Activity;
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

import java.util.Map;
import java.util.Set;

public class ActionNavTarget implements NavTarget {

	@Override
	public MatchRuleEntry getMatchRuleEntry() {
		return MatchRuleEntry.builder()
				.matchAction(new Matchable() {
					@Override
					public boolean matchable(String url, MatchRuleEntry matchRuleEntry) {
						ResolveInfo resolveInfo = IntentFilterHelper.queryIntentWithAction(url);
						return resolveInfo != null;
					}
				}).build();
	}

	@Override
	public Void call(RoutingModel routingModel) {
		Intent intent = Forward.getIntentFrom(routingModel);
		intent.setAction(routingModel.uri);
		Uri parse = Uri.parse(routingModel.uri);
		intent.setData(null);
		intent.setPackage(AppUtil.getPackageName());
		// Query parameters become extras only when the URI's own query does not carry the same
		// key.
		Set<Map.Entry<String, String>> entries = routingModel.queryParams().entrySet();
		for (Map.Entry<String, String> entry : entries) {
			String key = entry.getKey();
			String value = entry.getValue();
			if (parse.getQueryParameter(key) == null) {
				intent.putExtra(key, value);
			}
		}
		// The full URI goes in as URL unless the query map already has that key, which the loop
		// above may already have copied.
		String key = "URL";
		if (!routingModel.queryParams().containsKey(key)) {
			intent.putExtra(key, routingModel.uri);
		}
		// An extra named START_ACTIVITY_FLAG on the intent is used as a request code. When it is
		// absent, the activity is started as a new task instead. With a request code but a context
		// that is not an Activity, nothing is started.
		int START_ACTIVITY_FLAG = intent.getIntExtra("START_ACTIVITY_FLAG", -1);
		if (START_ACTIVITY_FLAG == -1) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            routingModel.getContext().startActivity(intent);
		} else {
			if(routingModel.getContext() instanceof Activity){
				((Activity) routingModel.getContext())
						.startActivityForResult(intent, START_ACTIVITY_FLAG);
			}
		}
		return null;
	}
}
