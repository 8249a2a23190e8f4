package com.alibaba.triver.cannal_engine.utils;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class WidgetUtils {
    public static boolean isDisplay(java.lang.String p0) { return false; }
    public static java.lang.Object assembleEnvConfig() { return null; }
    public static java.lang.Object getWidgetInstance(com.alibaba.ariver.app.api.App p0) { return null; }
    public static com.alibaba.ariver.app.api.App getAppByWXInstance(com.taobao.weex.WXSDKInstance p0) { return null; }
    public static com.alibaba.triver.kit.api.appmonitor.LaunchMonitorData getLaunchMonitorData(com.taobao.weex.WXSDKInstance p0) { return null; }
}
