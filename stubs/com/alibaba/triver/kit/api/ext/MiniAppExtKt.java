package com.alibaba.triver.kit.api.ext;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class MiniAppExtKt {
    public static com.alibaba.ariver.resource.api.models.AppInfoModel getAppInfoModel(java.lang.Object p0) { return null; }
}
