/*
 * Launches external apps for URLs whose scheme, authority and path match an entry in a remotely
 * configured white list. The list is a JSON array of URL strings, with two built-in entries used
 * as the default. Query strings on either side are ignored in the comparison.
 */
package com.alibaba.wireless.nav.forward.navtarget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.wireless.lst.router.base.Matchable;
import com.alibaba.wireless.lst.router.model.MatchRuleEntry;
import com.alibaba.wireless.lst.router.model.RoutingModel;
import com.alibaba.wireless.nav.forward.NavTarget;
import com.taobao.orange.OrangeConfig;

public class OpenAppNavTarget implements NavTarget {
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
        Uri uri = Uri.parse(url);
        // Nulls become empty strings so the equals checks below never see null.
        String scheme = uri.getScheme() == null ? "" : uri.getScheme();
        String authority = uri.getAuthority() == null ? "" : uri.getAuthority();
        String path = uri.getPath() == null ? "" : uri.getPath();
        
        // Without both a scheme and an authority, as with a relative path, the white list is not
        // consulted at all.
        if (TextUtils.isEmpty(uri.getScheme()) || TextUtils.isEmpty(uri.getAuthority())) {
            return false;
        } else {
            JSONArray wlJson = JSON.parseArray(OrangeConfig.getInstance().getConfig("lst_base", "external_app_wl", "[\"xsm://xinshangmeng/index\",\"alipays://platformapi/startapp\"]"));
            for(int i = 0; i < wlJson.size(); i++) {
                String whiteListUrl =  wlJson.getString(i);
                Uri instance = Uri.parse(whiteListUrl);
                String urlScheme = instance.getScheme() == null ? "" : instance.getScheme();
                String urlAuthority = instance.getAuthority() == null ? "" : instance.getAuthority();
                String urlPath = instance.getPath() == null ? "" : instance.getPath();
                if (scheme.equals(urlScheme) && authority.equals(urlAuthority) && path.equals(urlPath)) {
                    return true;
                }
            }
            return false;
        }

    }

    @Override
    public Void call(RoutingModel routingModel) {
        try {
            Uri content_url = Uri.parse(routingModel.uri);
            Intent intent = new Intent(Intent.ACTION_VIEW, content_url);
            // From an Activity the route's requestCode is used so a result can come back;
            // otherwise the intent needs a new task. An exception, such as no app handling the
            // URL, is swallowed, so nothing starts and the call still returns null.
            if (routingModel.getContext() instanceof Activity) {
                ((Activity)routingModel.getContext()).startActivityForResult(intent, routingModel.requestCode);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                routingModel.getContext().startActivity(intent);
            }
        } catch (Exception ignore) {
        }
        return null;
    }
}
