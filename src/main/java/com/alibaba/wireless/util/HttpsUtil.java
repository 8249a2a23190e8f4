/*
 * Gives a URL string an http scheme. Trimmed values already starting with http pass through
 * unchanged. Values starting with // are formalized by the network strategy center. Anything else
 * is logged and replaced by an empty string.
 */
package com.alibaba.wireless.util;

import android.util.Log;

import anet.channel.SessionCenter;
import anet.channel.strategy.StrategyCenter;

public class HttpsUtil {
    private static final String TAG = "HttpsUtil";

    public static String fixUrlSchema(String url) {
        String httpUrl = url.trim();
        if (!httpUrl.startsWith("http")) {
            if (httpUrl.startsWith("//")) {
                SessionCenter.getInstance();
                SessionCenter.init(AppUtil.getApplication(), AppUtil.getAppKey());
                String httpsUrl = null;
                try {
                    httpsUrl = StrategyCenter.getInstance().getFormalizeUrl(httpUrl);
                } catch (Exception e) {
                    com.alibaba.wireless.core.util.Log.e(TAG, Log.getStackTraceString(e));
                }
                if (httpsUrl == null) {
                    httpUrl = "http:" + httpUrl;
                } else {
                    httpUrl = httpsUrl;
                }
            } else {
                com.alibaba.wireless.core.util.Log.e(TAG, "invalid url format: " + httpUrl);
                httpUrl = "";
            }
        }
        return httpUrl;
    }
}
