/*
 * Registers the privacy bridge with the Weex and WindVane containers, each in its own try block so
 * one failure does not stop the other.
 */
package com.alibaba.wireless.aliprivacyext.plugins;

import com.alibaba.wireless.aliprivacy.ApLog;

public class ApPluginManager {


    public static void registerAll() {
        registerWeexPlugin();
        registerWindVanePlugin();
    }

    public static void registerWeexPlugin() {
        // Catching Throwable also turns errors, such as a class missing at runtime, into a log
        // line.
        try {
            WeexPrivacyModule.registerModule();
        } catch (Throwable e) {
            ApLog.e("ApPluginManager", "register weex plugin failed");
        }
    }

    public static void registerWindVanePlugin() {
        try {
            ApWindVanePlugin.registerSelf();
        } catch (Throwable e) {
            ApLog.e("ApPluginManager", "register WindWane plugin failed");
        }
    }

}
