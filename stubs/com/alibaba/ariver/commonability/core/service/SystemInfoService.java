package com.alibaba.ariver.commonability.core.service;

import android.app.Activity;
import android.content.Context;
import android.os.StatFs;

import com.alibaba.fastjson.JSONObject;

/**
 * Stand-in for the Ariver common-ability system info service (outside host program, not fetched): hands the
 * device and window facts on to the app's own page system info service and adds the mini-app container's facts.
 */
public class SystemInfoService extends com.alibaba.mmcHmjs.common_business.jsbridge.systeminfo.SystemInfoService {
    public static String getInternalMemorySize(Context context) {
        StatFs stat = new StatFs(context.getFilesDir().getAbsolutePath());
        return (stat.getTotalBytes() >> 30) + " GB";
    }

    public JSONObject getSystemInfo(Activity activity, ExtraSystemInfo extra) {
        JSONObject result = super.getSystemInfo(activity, extra);
        if (extra != null) {
            result.put("app", extra.appAlias);
            result.put("appId", extra.appId);
            result.put("performance", extra.performance);
            result.put("enableTabBar", extra.enableTabBar);
            result.put("fullScreen", extra.fullScreen);
            result.put("tabBarHeight", extra.tabBarHeight);
            result.put("webViewHeight", extra.webViewHeight);
            result.put("transparentTitle", extra.transparentTitle);
            result.put("navigationBarStatus", extra.navigateStatus);
            if (extra.versionName != null) {
                result.put("version", extra.versionName);
            }
        }
        return result;
    }

    public static class ExtraSystemInfo extends com.alibaba.mmcHmjs.common_business.jsbridge.systeminfo.SystemInfoService.ExtraSystemInfo {
        public boolean enableTabBar;
        public boolean fullScreen;
        public String appId;
        public int tabBarHeight;
        public int webViewHeight;
        public String versionName;
        public boolean transparentTitle;
        public Object appAlias;
        public String performance;
        public Object instanceType;
        public int navigateStatus;

        public static ExtraSystemInfo create() {
            return new ExtraSystemInfo();
        }
    }
}
