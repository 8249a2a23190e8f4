package com.alibaba.triver.extensions;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class AuthUtils {
    public static boolean getCloseAuthFailure(com.alibaba.ariver.app.api.App p0) { return false; }
    public static java.util.List<java.lang.String> getScopedFailureList(com.alibaba.ariver.app.api.App p0) { return null; }
    public static void saveScopedFailureList(com.alibaba.ariver.app.api.App p0, java.util.List p1) { }
    public static java.util.List<java.lang.String> getScopedFailureCompatList(com.alibaba.ariver.app.api.App p0, java.lang.String p1) { return null; }
    public static void addSiteParams(com.alibaba.ariver.app.api.mtop.SendMtopParams p0, com.alibaba.ariver.app.api.App p1, java.lang.String p2) {
        com.alibaba.ariver.permission.AppPermissionUtils.addSiteParams(p0, p1, p2);
    }
}
