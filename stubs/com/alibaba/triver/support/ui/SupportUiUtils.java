package com.alibaba.triver.support.ui;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class SupportUiUtils {
    public static java.util.List<java.lang.String> getAllScopes(com.alibaba.ariver.resource.api.models.AppModel p0, com.alibaba.ariver.resource.api.models.DynamicPluginInfo p1) { return new java.util.ArrayList<>(); }
}
