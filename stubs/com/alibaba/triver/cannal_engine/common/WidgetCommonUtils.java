package com.alibaba.triver.cannal_engine.common;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class WidgetCommonUtils {
    public static java.lang.Object getWidgetEnvironment(com.alibaba.ariver.app.api.Page p0) { return null; }
    public static java.lang.Object generateNavigatorBytes() { return null; }
    public static boolean isPreview(com.alibaba.ariver.app.api.App p0) { return false; }
    public static java.lang.String generateNavigator() { return null; }
    public static void putRenderToWeexInstance(com.alibaba.aliweex.AliWXSDKInstance p0, com.alibaba.ariver.engine.BaseRenderImpl p1) { }
    public static void removeRenderFromWeexInstance(com.alibaba.aliweex.AliWXSDKInstance p0) { }
    public static com.alibaba.ariver.engine.api.Render getRenderFromWeexInstance(com.taobao.weex.WXSDKInstance p0) { return null; }
    public static com.alibaba.ariver.engine.api.Render getRenderFromMuiseInstance(com.taobao.android.weex_framework.MUSDKInstance p0) { return null; }
}
