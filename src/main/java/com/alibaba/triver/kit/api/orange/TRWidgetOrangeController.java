/*
 * Reads widget feature switches from the widget_common_config group through the IConfigProxy from
 * RVProxy, plus one number from RVConfigService, and turns each string into a boolean or int.
 * Every method looks the value up again on each call, so no state is kept and a config change
 * shows up on the next call. Two methods check whether a client id appears in a JSON array list.
 * The rest compare the raw value with the literal "true" or "false", and which literal is compared
 * decides what an unexpected value returns.
 */
package com.alibaba.triver.kit.api.orange;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;

public class TRWidgetOrangeController {
    private static final String TAG = "TRWidgetOrangeController";

    /**
     * Starts at true and returns false in two cases: enable_widgetv2 is exactly "false", or
     * widgetv2_downgrade_list parses as a JSON array that contains clientId. For example, with the
     * list ["a","b"] and clientId "b" the result is false. A missing (null) value keeps the check
     * going, and a list that fails to parse is logged and leaves the result true.
     */
    public static boolean enableNewWidget(String clientId){
        boolean useNewWidget = true;
        String showNewWidget = RVProxy.get(IConfigProxy.class).getConfigsByGroupAndName("widget_common_config", "enable_widgetv2", null);
        if (TextUtils.equals(showNewWidget, "false")) {
            useNewWidget = false;
        }else {
            String downgrade = RVProxy.get(IConfigProxy.class).getConfigsByGroupAndName("widget_common_config", "widgetv2_downgrade_list", null);
            if (!TextUtils.isEmpty(downgrade)) {
                JSONArray downgradeArray = null;
                try {
                    downgradeArray = JSONArray.parseArray(downgrade);
                    if (null!=downgradeArray && downgradeArray.contains(clientId)) {
                        useNewWidget = false;
                    }
                }catch (Exception e) {
                    RVLogger.e("AriverTriver", "getConfigJSONArray json parse error", e);
                }
            }
        }
        return useNewWidget;
    }


    /**
     * Opt-in counterpart of the downgrade check: the result is false unless widget_non_scroll_list
     * is a JSON array that contains clientId. Empty, missing or unparsable lists all give false.
     */
    public static boolean enableWidgetNonScroll(String clientId) {
        boolean enableNonScroll = false;
        String widgetNonScrollList = RVProxy.get(IConfigProxy.class).getConfigsByGroupAndName("widget_common_config", "widget_non_scroll_list", null);
        if (!TextUtils.isEmpty(widgetNonScrollList)) {
            JSONArray widgetNonScrollArray = null;
            try {
                widgetNonScrollArray = JSONArray.parseArray(widgetNonScrollList);
                if (null != widgetNonScrollArray && widgetNonScrollArray.contains(clientId)) {
                    enableNonScroll = true;
                }
            } catch (Exception e) {
                RVLogger.e("AriverTriver", "getConfigJSONArray json parse error", e);
            }
        }
        return enableNonScroll;
    }

    /**
     * TextUtils.equals compares null safely, so any value other than exactly "false", including
     * "FALSE" or garbage, keeps this switch on. The same rule holds for the next three switches.
     */
    public static boolean enableWidgetNestedRender() {
        String nest = RVProxy.get(IConfigProxy.class).getConfigsByGroupAndName("widget_common_config", "enableWidgetNestedRender",
                "true");
        if (TextUtils.equals(nest, "false")) {
            return false;
        } else {
            return true;
        }
    }

    public static boolean enableWidgetInitPostThread() {
        String post = RVProxy.get(IConfigProxy.class).getConfigsByGroupAndName("widget_common_config", "enableWidgetInitPostThread",
                "true");
        if (TextUtils.equals(post, "false")) {
            return false;
        } else {
            return true;
        }
    }

    public static boolean enableWidgetAppInfoPreload() {
        String appInfo = RVProxy.get(IConfigProxy.class).getConfigsByGroupAndName("widget_common_config", "enableWidgetAppInfoPreload",
                "true");
        if (TextUtils.equals(appInfo, "false")) {
            return false;
        } else {
            return true;
        }
    }

    public static boolean disableWidgetOldAppxPreload() {
        String preload = RVProxy.get(IConfigProxy.class).getConfigsByGroupAndName("widget_common_config", "disableWidgetOldAppxPreload",
                "true");
        if (TextUtils.equals(preload, "false")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * This switch and the three after it return true only for the exact string "true". So "TRUE"
     * or "1" turns the feature off, even though the default passed is "true".
     */
    public static boolean enableWidgetLazyInit() {
        String lazyInit = RVProxy.get(IConfigProxy.class).getConfigsByGroupAndName("widget_common_config", "enableWidgetLazyInit",
                "true");
        if (TextUtils.equals(lazyInit, "true")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean enableWidgetReleaseImage() {
        String releaseImage = RVProxy.get(IConfigProxy.class).getConfigsByGroupAndName("widget_common_config", "enableWidgetReleaseImage",
                "true");
        if (TextUtils.equals(releaseImage, "true")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean enableWidgetReleaseSurface() {
        String releaseSurface = RVProxy.get(IConfigProxy.class).getConfigsByGroupAndName("widget_common_config", "enableWidgetReleaseSurface",
                "true");
        if (TextUtils.equals(releaseSurface, "true")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean enableWidgetVideoUpdateSrc() {
        String updateSrc = RVProxy.get(IConfigProxy.class).getConfigsByGroupAndName("widget_common_config", "enableWidgetVideoUpdateSrc",
                "true");
        if (TextUtils.equals(updateSrc, "true")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reads widgetWhiteScreenTime with default "6000" and parses it as an int. A null or
     * non-numeric value such as "6s" makes parseInt throw; the error is logged as a warning and
     * the method falls through to 6000.
     */
    public static int widgetWhiteScreenTime() {
        try {
            String s = RVProxy.get(RVConfigService.class).getConfig("widgetWhiteScreenTime", "6000");
            RVLogger.e("Triver widgetWhiteScreenTime: ",s);
            return Integer.parseInt(s);
        } catch (Throwable e) {
            RVLogger.w(Log.getStackTraceString(e));
        }
        return 6000;
    }
}
