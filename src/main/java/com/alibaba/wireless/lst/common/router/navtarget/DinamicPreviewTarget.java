/*
 * Shows a preview for http URIs on m.taobao.com with the path /homepage/preview.htm.
 * getMatchRuleEntry wraps isTarget in a Matchable so the router can pick this target. call removes
 * the show_close parameter from the URI and passes the result to DXPreviewUtil.showPreview on the
 * top activity.
 */
package com.alibaba.wireless.lst.common.router.navtarget;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.wireless.lst.common.router.NavTarget;
import com.alibaba.wireless.lst.common.utils.ActivityInfoProvider;
import com.alibaba.wireless.lst.router.base.Matchable;
import com.alibaba.wireless.lst.router.model.MatchRuleEntry;
import com.alibaba.wireless.lst.router.model.RoutingModel;
import com.taobao.android.preview.DXPreviewUtil;

public class DinamicPreviewTarget implements NavTarget {
    @Override
    public MatchRuleEntry getMatchRuleEntry() {
        return MatchRuleEntry.builder()
                .matchAction(new Matchable() {
                    @Override
                    public boolean matchable(String input, MatchRuleEntry entry) {
                        if(isTarget(input)) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                })
                .build();
    }

    boolean isTarget(String input) {
        Uri uri = Uri.parse(input);
        // Only plain http matches, and the comparisons are exact. An https URI, another host or
        // another path gives false.
        if (uri != null && "http".equals(uri.getScheme())) {
            if ("m.taobao.com".equals(uri.getHost()) && "/homepage/preview.htm".equals(uri.getPath())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Void call(RoutingModel context) {
        try {
            Uri uri = Uri.parse(context.uri);
            // If there is no top activity, nothing is shown.
            Activity activity = ActivityInfoProvider.Companion.getInstance().getTopActivityOrNull();

            if (uri != null && activity != null) {
                String previewUrl = uri.toString();

                // Only the show_close parameter is removed; the other parameters are kept.
                // "p?a=1&b=2&show_close=1" becomes "p?a=1&b=2".
                if (!TextUtils.isEmpty(previewUrl) && previewUrl.contains("&show_close=")) {
                    //移除&show_close=1参数
                    int start = previewUrl.indexOf("&show_close=");
                    // The search starts after the '&' at start, so end lands on the next
                    // parameter's '&'. It is -1 when show_close is the last parameter, and then
                    // the rest of the URL is cut.
                    int end = previewUrl.indexOf('&', start + 1);
                    previewUrl = previewUrl.substring(0, start) + (end < 0 ? "" : previewUrl.substring(end));
                }

                DXPreviewUtil.showPreview(
                        activity,
                        previewUrl
                );
            }
        } catch (Exception ex) {}

        // Exceptions from parsing or showing are swallowed above, so the caller gets null in every
        // case.
        return null;
    }
}
