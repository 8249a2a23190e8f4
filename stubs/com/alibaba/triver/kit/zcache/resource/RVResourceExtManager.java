package com.alibaba.triver.kit.zcache.resource;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface RVResourceExtManager extends com.alibaba.ariver.resource.api.proxy.RVResourceManager {
    default boolean isAvailable(com.alibaba.ariver.resource.api.models.AppModel p0) { return false; }
    default boolean isDownloaded(com.alibaba.ariver.resource.api.models.AppModel p0) { return false; }
    default void downloadApp(com.alibaba.ariver.resource.api.models.AppModel p0, boolean p1, com.alibaba.ariver.resource.api.PackageDownloadCallback p2, android.os.Bundle p3) { }
    default void downloadApp(com.alibaba.ariver.resource.api.models.AppModel p0, boolean p1, com.alibaba.ariver.resource.api.PackageDownloadCallback p2) { }
    default void installApp(com.alibaba.ariver.resource.api.models.AppModel p0, com.alibaba.ariver.resource.api.PackageInstallCallback p1) { }
    default void deleteDownloadPackage(com.alibaba.ariver.resource.api.models.AppModel p0) { }
    default java.lang.String getInstallPath(com.alibaba.ariver.resource.api.models.AppModel p0) { return null; }
    default void setZcacheFallbackResourceManager(com.alibaba.ariver.resource.api.proxy.RVResourceManager p0) { }
    default void deleteInstallStatus(java.lang.String p0) { }
    default java.lang.String getInstalledAppVersion(java.lang.String p0) { return null; }
    default void setZcacheFallbackResourceManager(com.alibaba.triver.kit.zcache.resource.RVResourceExtManager p0) { }
}
