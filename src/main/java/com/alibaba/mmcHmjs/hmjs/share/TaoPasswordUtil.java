/*
 * Helpers for URLs that carry the "wximg" or "wxtao" marker. sendTrackIfNeeded logs a scan click
 * with the "tao" and "templateId" parameters and the inner URL from getUrlParamIfNeed. URLs
 * without either marker are ignored.
 */
package com.alibaba.mmcHmjs.hmjs.share;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.wireless.lst.tracker.LstTracker;

public class TaoPasswordUtil {
    public static void sendTrackIfNeeded(String url) {
        if (url == null
                || (!url.contains("wximg") && !url.contains("wxtao"))) {
            return;
        }
        Uri uri = Uri.parse(url);

        LstTracker
                .newClickEvent("Page_LST_Scan")
                .control("imgpassword")
                .spm("a21b01.8454458.imgpassword.1")
                .property("url", getUrlParamIfNeed(url))
                .property("password", uri.getQueryParameter("tao"))
                .property("bizId", uri.getQueryParameter("templateId"))
                .send();
    }

    /**
     * Returns the "url" query parameter when it is present and non-empty, otherwise the input
     * unchanged. For example, "…wxtao?url=X" gives "X".
     */
    public static String getUrlParamIfNeed(String url) {
        if (url == null
                || (!url.contains("wximg") && !url.contains("wxtao"))) {
            return url;
        }
        Uri uri = Uri.parse(url);
        if (uri != null) {
            String originUrl = uri.getQueryParameter("url");
            if (!TextUtils.isEmpty(originUrl)) {
                return originUrl;
            }
        }
        return url;
    }
}
