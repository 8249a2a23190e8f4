package com.alibaba.ariver.app.api.ui.titlebar;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface TitleBar {
    default java.lang.String getTitle() { return null; }
    default java.lang.String getSubTitle() { return null; }
    default void attachPage(com.alibaba.ariver.app.api.Page p0) { }
    default android.view.View getContent() { return null; }
    default void setTitle(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.String p3, boolean p4) { }
    default void setTitleColor(int p0, boolean p1, boolean p2) { }
    default int getTitleColor() { return 0; }
    default void setTransparentTitle(java.lang.String p0) { }
    default java.lang.String getTransparentTitle() { return null; }
    default void showTitleLoading(boolean p0) { }
    default void showBackButton(boolean p0) { }
    default void showOptionMenu(boolean p0) { }
    default android.graphics.Bitmap getImgTitle() { return null; }
    default android.view.View getDivider() { return null; }
    default void setDivider(android.view.View p0) { }
    default void onDestroy() { }
}
