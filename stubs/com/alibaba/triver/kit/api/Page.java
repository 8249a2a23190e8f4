package com.alibaba.triver.kit.api;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface Page {
    default com.alibaba.triver.kit.api.TinyApp getApp() { return null; }
    default boolean isFirstTab() { return false; }
    default boolean isHomePage() { return false; }
    default boolean canGoback() { return false; }
    default java.lang.String getPagePath() { return null; }
    default com.alibaba.triver.kit.api.model.WindowInfoModel getWindowInfo() { return null; }
    default android.os.Bundle getStartParams() { return null; }
    default android.os.Bundle getSceneParams() { return null; }
    default void reload() { }
    default java.lang.String getPageURI() { return null; }
    default com.alibaba.triver.kit.api.model.WindowInfoModel getData(java.lang.Class p0) { return null; }
    default void setData(java.lang.Class p0, com.alibaba.triver.kit.api.model.WindowInfoModel p1) { }
    default boolean isTabPage() { return false; }
    default boolean isStartPage() { return false; }
    default com.alibaba.triver.triver_render.render.WVRenderImpl getRender() { return null; }
    default void applyTransparentTitle(boolean p0) { }
    default com.alibaba.ariver.app.api.PageContext getPageContext() { return null; }
    default int getIndex() { return 0; }
    default void scrollToTop() { }
    default android.graphics.Bitmap captureView() { return null; }
}
