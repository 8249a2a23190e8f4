package com.alibaba.ariver.app.api;


/** HAND-WRITTEN stand-in for the Ariver kernel's running mini app (outside host program, not fetched): the members the project calls; AppNode is the kernel stand-in's implementation. */
public interface App extends com.alibaba.ariver.kernel.api.node.DataNode {
    /**
     * Each default in this stub gives null, false, zero or nothing. The kernel's App declares
     * these methods without bodies, so behaviour comes only from AppNode's overrides.
     */
    default java.lang.String getAppId() { return null; }
    default android.os.Bundle getStartParams() { return null; }
    default android.os.Bundle getSceneParams() { return null; }
    default com.alibaba.ariver.app.api.AppContext getAppContext() { return null; }
    default com.alibaba.ariver.app.api.Page getActivePage() { return null; }
    default boolean isFirstPage() { return false; }
    default void exit() { }
    default com.alibaba.ariver.engine.api.RVEngine getEngineProxy() { return null; }
    default java.lang.String getStartUrl() { return null; }
    default boolean isDestroyed() { return false; }
    default boolean isExited() { return false; }
    default long getStartToken() { return 0; }
    default java.lang.String getAppVersion() { return null; }
    default boolean isTinyApp() { return false; }
    default int getIndexOfChild(com.alibaba.ariver.app.api.Page p0) { return 0; }
    default com.alibaba.ariver.app.api.Page getPageByIndex(int p0) { return null; }
    default int getChildCount() { return 0; }
    default java.lang.Object getInstanceType() { return null; }
    default boolean pushPage(java.lang.String p0, android.os.Bundle p1, android.os.Bundle p2) { return false; }
    default int getAlivePageCount() { return 0; }
    default java.lang.Object isFavorEnable() { return null; }
    default java.lang.String getAppFrameType() { return null; }
    default boolean hasAuth() { return false; }
    default void backPressed() { }
    default java.lang.String getAppName() { return null; }
    default java.lang.String getAppLogo() { return null; }
    default void sendGlobalEvent(java.lang.String p0, com.alibaba.fastjson.JSONObject p1) { }
    default void popToHome() { }
    default void openPage(java.lang.String p0, java.lang.Object p1) { }
    default java.lang.Object getAppSubType() { return null; }
    default boolean isWindmillApp() { return false; }
    default java.lang.String getTemplateId() { return null; }
    default void restart() { }
    default boolean isEmbedApp() { return false; }
    default void popPage(java.lang.Object p0) { }
    default void relaunchToUrl(java.lang.String p0, android.os.Bundle p1, android.os.Bundle p2) { }
    public static interface RenderListener {
    }
}
