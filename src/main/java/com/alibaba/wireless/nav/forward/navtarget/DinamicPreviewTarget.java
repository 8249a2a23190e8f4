/*
 * Opens a template preview on the current top activity for one preview page URL. The matcher
 * parses the URL and requires scheme, host and path to match exactly. call strips one query
 * parameter and hands the remaining string to DXPreviewUtil.showPreview.
 */
package com.alibaba.wireless.nav.forward.navtarget;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.wireless.lst.router.base.Matchable;
import com.alibaba.wireless.lst.router.model.MatchRuleEntry;
import com.alibaba.wireless.lst.router.model.RoutingModel;
import com.alibaba.wireless.nav.forward.NavTarget;
import com.alibaba.wireless.util.ActivityInfoProvider;
import com.taobao.android.preview.DXPreviewUtil;

public class DinamicPreviewTarget implements NavTarget {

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

    /**
     * Only the plain http scheme matches; an https URL with the same host and path is rejected.
     */
    boolean isTarget(String url) {
        Uri uri = Uri.parse(url);
        return uri != null
                && "http".equals(uri.getScheme())
                && "m.taobao.com".equals(uri.getHost())
                && "/homepage/preview.htm".equals(uri.getPath())
                ;
    }

    @Override
    public Void call(RoutingModel routingModel) {
        try {
            Uri uri = Uri.parse(routingModel.uri);
            // When there is no top activity the preview is skipped silently, and any exception is
            // swallowed.
            Activity activity = ActivityInfoProvider.getInstance().getTopActivityOrNull();
            if (uri != null && activity != null) {
                String url = uri.toString();
                // Only the show_close parameter is removed. For example,
                // ...preview.htm?a=1&b=2&show_close=1 becomes ...preview.htm?a=1&b=2.
                if (!TextUtils.isEmpty(url) && url.contains("&show_close=")) {
                    int start = url.indexOf("&show_close=");
                    // The search for the next '&' starts after the match's own '&', and -1 means
                    // show_close was the last parameter, so everything from it on is cut. A
                    // show_close placed directly after '?' is left in, since the match needs a
                    // leading '&'.
                    int end = url.indexOf('&', start + 1);
                    url = url.substring(0, start) + (end < 0 ? "" : url.substring(end));
                }
                DXPreviewUtil.showPreview(activity, url);
            }
        } catch (Exception ignore) {

        }

        return null;
    }
}
