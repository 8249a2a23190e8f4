/*
 * Each method is a default: setters and show or hide calls return false, getters return null or 0,
 * and void calls do nothing, so no title bar state is kept between calls.
 */
package com.alibaba.triver.kit.api.widget;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface ITitleBar {
    default <T> T getAction(Class<T> p0) { return null; }
    default boolean setTranslucent(boolean p0) { return false; }
    default boolean setTitle(String p0, String p1, android.graphics.drawable.Drawable p2, String p3) { return false; }
    default boolean setTitle(String p0, String p1, String p2, String p3) { return false; }
    default boolean addRightText(String p0, java.util.Map<String, Object> p1) { return false; }
    default boolean addRightText(java.lang.String p0, android.view.View.OnClickListener p1) { return false; }
    default void onHide() { }
    default void onDestroy() { }
    default void onShow() { }
    default void attachPage(com.alibaba.triver.kit.api.Page p0) { }
    default boolean setBorderBottomColor(java.lang.String p0) { return false; }
    default boolean addLeftButton(java.lang.String p0, android.view.View.OnClickListener p1) { return false; }
    default boolean addLeftText(java.lang.String p0, android.view.View.OnClickListener p1) { return false; }
    default boolean addLeftButton(android.graphics.drawable.Drawable p0, android.view.View.OnClickListener p1) { return false; }
    default boolean addRightButton(java.lang.String p0, android.view.View.OnClickListener p1) { return false; }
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
    default long getTitleColor() { return 0; }
    default android.view.View getDivider() { return null; }
    default boolean setLogo(java.lang.String p0) { return false; }
    default boolean setLogo(android.graphics.drawable.Drawable p0) { return false; }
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
    default void removeAction(com.alibaba.triver.kit.api.widget.Action p0) { }
    default java.lang.String getTransparentTitle() { return null; }
}
