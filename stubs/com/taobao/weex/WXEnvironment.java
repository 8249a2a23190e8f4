// Stand-in for Weex's environment (outside engine, not fetched): the device/app values a page sees.
package com.taobao.weex;

import android.os.Build;

import java.util.HashMap;
import java.util.Map;

public class WXEnvironment {
    public static boolean JsFrameworkInit = false;

    public static Map<String, String> getConfig() {
        Map<String, String> config = new HashMap<>();
        config.put("os", "android");
        config.put("osVersion", Build.VERSION.RELEASE);
        config.put("deviceModel", Build.MODEL);
        return config;
    }
}
