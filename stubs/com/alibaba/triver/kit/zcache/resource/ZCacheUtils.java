package com.alibaba.triver.kit.zcache.resource;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs; getZcacheFilePathRemote asks the registered ZCache proxy for the folder it holds for a package URL. */
public class ZCacheUtils {
    public static void setResMngModule(com.alibaba.ariver.resource.api.models.AppModel p0, int p1) { }
    public static int getResMngModule(com.alibaba.ariver.resource.api.models.AppModel p0) { return 0; }
    public static java.lang.String getZcacheFilePathRemote(java.lang.Object p0, java.lang.String p1, java.lang.String p2) {
        return com.alibaba.ariver.kernel.common.RVProxy.get(com.alibaba.triver.kit.api.proxy.IZCacheProxy.class).getMiniAppFilePathRemote(p1, p2);
    }
    public static java.lang.String getZcacheFilePath(java.lang.Object p0, java.lang.String p1, java.lang.String p2) { return null; }
}
