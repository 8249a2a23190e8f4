package com.alibaba.ariver.permission;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class AppPermissionUtils {
    public static boolean isThirdPartyApp(com.alibaba.ariver.resource.api.models.AppModel p0) { return false; }
    public static void addSiteParams(com.alibaba.ariver.app.api.mtop.SendMtopParams p0, com.alibaba.ariver.app.api.App p1, java.lang.String p2) { }
    public static boolean isThirdPartyApp(com.alibaba.ariver.app.api.App p0) { return false; }
    public static void addPluginSiteParams(com.alibaba.ariver.app.api.mtop.SendMtopParams p0, com.alibaba.ariver.app.api.App p1, java.lang.Object p2) { }
    public static boolean needAuth(com.alibaba.ariver.app.api.App p0, java.lang.Object p1) { return false; }
    public static boolean isAddThirdHeader(com.alibaba.ariver.app.api.App p0, java.lang.String p1, java.lang.Object p2) { return false; }
}
