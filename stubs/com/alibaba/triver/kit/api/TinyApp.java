package com.alibaba.triver.kit.api;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface TinyApp {
    default <T> T getData(java.lang.Class<T> p0) { return null; }
    default java.lang.String getAppId() { return null; }
    default java.lang.String getStartUrl() { return null; }
    default java.lang.String getAppFrameType() { return null; }
    default void openPage(java.lang.String p0, java.lang.Object p1) { }
    default java.lang.String getAppLogo() { return null; }
    default java.lang.String getAppName() { return null; }
    default java.lang.String getAppVersion() { return null; }
    default boolean isWindmillApp() { return false; }
    default java.lang.String getTemplateId() { return null; }
    default java.lang.String getAppType() { return null; }
    default java.lang.String getAppSubType() { return null; }
    default void backPressed() { }
    default boolean isEmbedApp() { return false; }
    default boolean isEmbedView() { return false; }
    default void restart() { }
    default android.os.Bundle getStartParams() { return null; }
    default void sendGlobalEvent(java.lang.String p0, com.alibaba.fastjson.JSONObject p1) { }
    default android.os.Bundle getSceneParams() { return null; }
    default boolean isFavorEnable() { return false; }
    default boolean hasAuth() { return false; }
    default void exit() { }
    default void popToHome() { }
}
