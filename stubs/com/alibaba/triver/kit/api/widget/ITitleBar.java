package com.alibaba.triver.kit.api.widget;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface ITitleBar {
    public static final java.lang.Object SHARE = null;
    public static final java.lang.Object ABOUT = null;
    public static final java.lang.Object COMMENT = null;
    public static final java.lang.Object ADD = null;
    public static final java.lang.Object COMPLAINTS = null;
    public static final java.lang.Object HOME = null;
    public static final java.lang.Object navigationBarForceEnable = null;
    public static final java.lang.Object AUTHORIZE_SETTING = null;
    public static final java.lang.Object OPEN_PROXY = null;
    public static final java.lang.Object ADD_TO_DESKTOP = null;
    public static final java.lang.String navigationBarTextStyle = null;
    public static final boolean defaultTitle = false;
    public static final boolean showNavigationBarTitle = false;
    public static final boolean showNavigationBarLogo = false;
    public static final java.lang.Object navigationBarTag = null;
    public static final boolean showNavigationBar = false;
    public static final java.lang.Object translucent = null;
    public static final java.lang.String titleBarColor = null;
    public static final java.lang.String navigationBarBackgroundBg = null;
    public static final java.lang.CharSequence navigationBarTitleBg = null;
    default void onHide() { }
    default void onDestroy() { }
    default void onShow() { }
    default void attachPage(com.alibaba.triver.kit.api.Page p0) { }
    default boolean addRightText(java.lang.String p0, java.lang.Object p1) { return false; }
    default boolean setBorderBottomColor(java.lang.String p0) { return false; }
    default boolean addLeftButton(java.lang.String p0, android.view.View.OnClickListener p1) { return false; }
    default boolean addLeftText(java.lang.String p0, android.view.View.OnClickListener p1) { return false; }
    default boolean addLeftButton(android.graphics.drawable.Drawable p0, android.view.View.OnClickListener p1) { return false; }
    default boolean addRightButton(java.lang.String p0, android.view.View.OnClickListener p1) { return false; }
    default boolean addRightText(java.lang.String p0, android.view.View.OnClickListener p1) { return false; }
    default boolean addRightButton(android.graphics.drawable.Drawable p0, android.view.View.OnClickListener p1) { return false; }
    default void setTitleBarBgDrawable(java.lang.String p0) { }
    default void setTitleBarBgDrawable(android.graphics.drawable.Drawable p0) { }
    default boolean hideBackButton() { return false; }
    default boolean showBackButton() { return false; }
    default void setTitleBarBgColor(java.lang.String p0) { }
    default void resetBackground() { }
    default void reset() { }
    default boolean setBackButton(java.lang.String p0) { return false; }
    default boolean showTitleBar(com.alibaba.triver.kit.api.model.NavigatorBarAnimType p0) { return false; }
    default boolean hideTitleBar(com.alibaba.triver.kit.api.model.NavigatorBarAnimType p0) { return false; }
    default boolean hideBackHome() { return false; }
    default int getBarHeight() { return 0; }
    default boolean setStyle(java.lang.String p0) { return false; }
    default java.lang.Object setTitle(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.String p3) { return null; }
    default java.lang.Object setTitle(java.lang.String p0, java.lang.String p1, android.graphics.drawable.Drawable p2, java.lang.String p3) { return null; }
    default long getTitleColor() { return 0; }
    default android.view.View getDivider() { return null; }
    default boolean setLogo(java.lang.String p0) { return false; }
    default boolean setLogo(android.graphics.drawable.Drawable p0) { return false; }
    default java.lang.Object setTranslucent(boolean p0) { return null; }
    default boolean setAlpha(int p0) { return false; }
    default boolean showBackToHomepage() { return false; }
    default boolean hideShareMenu() { return false; }
    default boolean isTranslucent() { return false; }
    default android.view.View getContentView() { return null; }
    default void clearLeftButtons() { }
    default void clearRightButtons() { }
    default void clearCenterButtons() { }
    default void clearBottomButtons() { }
    default void resetTitle(com.alibaba.triver.kit.api.Page p0) { }
    default void enableFavor() { }
    default <T> T getAction(java.lang.Object p0) { return null; }
    default void removeAction(com.alibaba.triver.kit.api.widget.Action p0) { }
    default java.lang.String getTransparentTitle() { return null; }
    default com.alibaba.triver.kit.api.widget.action.IMenuAction getAction(java.lang.Class p0) { return null; }
    default void setTitle(java.lang.String p0, java.lang.String p1, android.graphics.drawable.BitmapDrawable p2, java.lang.String p3) { }
}
