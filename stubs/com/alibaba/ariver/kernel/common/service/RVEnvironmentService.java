package com.alibaba.ariver.kernel.common.service;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface RVEnvironmentService {
    default android.app.Application getApplicationContext() { return null; }
    default java.lang.ref.WeakReference<android.app.Activity> getTopActivity() { return null; }
    default java.lang.String getProductVersion() { return null; }
    default java.lang.Object getResources(java.lang.Object p0) { return null; }
    default java.lang.String getProductId() { return null; }
    default int getLpid() { return 0; }
    default void openUrl(java.lang.String p0) { }
    default android.content.res.Resources getResources(java.lang.String p0) { return null; }
    default java.lang.String convertPlatform(java.lang.String p0) { return null; }
    default boolean isBackgroundRunning() { return false; }
    default java.lang.String defaultPlatform() { return null; }
    default java.lang.String extractAppIdFromUrl(java.lang.String p0) { return null; }
    default java.lang.String getAppName() { return null; }
    default java.lang.String getAppGroup() { return null; }
    default int getAppLayoutDirection() { return 0; }
    default java.lang.String getAppExternalStoragePath() { return null; }
    default java.lang.String getAppLanguage() { return null; }
    default java.lang.String getAppRegion() { return null; }
    default java.lang.String getAppCurrency() { return null; }
}
