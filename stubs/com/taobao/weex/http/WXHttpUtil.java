// Stand-in for Weex's user-agent helper (outside engine, not fetched).
package com.taobao.weex.http;

import android.content.Context;

import java.util.Map;

public class WXHttpUtil {
    public static String assembleUserAgent(Context context, Map<String, String> config) {
        return "Weex/stand-in (" + (config == null ? "" : config.get("os") + " " + config.get("osVersion")) + ")";
    }
}
