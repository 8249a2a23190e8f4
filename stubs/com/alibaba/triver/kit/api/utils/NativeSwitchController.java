package com.alibaba.triver.kit.api.utils;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class NativeSwitchController {
    public static boolean isEnableNative() { return false; }
    public static boolean enableRenderPreload() { return false; }
    public static boolean enableRenderTemplateSnapshotInRender() { return false; }
    public static boolean enableShopWorkerPreloadOfficialPlugin() { return false; }
    public static boolean enableShopWorkerPreload() { return false; }
    public static boolean enableNSRPreload() { return false; }
    public static boolean enableIndexJsPreExecute() { return false; }
    public static boolean enableTBVideo() { return false; }
    public static boolean enablePrefetchJs() { return false; }
    public static boolean enableWorkerCodePreload() { return false; }
}
