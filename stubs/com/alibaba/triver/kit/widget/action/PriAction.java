package com.alibaba.triver.kit.widget.action;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class PriAction {
    public static final java.lang.Object COMPLAINTS = null;
    public static final java.lang.Object ABOUT = null;
    public static final java.lang.Object HOME = null;
    public static final java.lang.Object AUTHORIZE_SETTING = null;
    public static final java.lang.Object SHARE = null;
    public static final java.lang.Object COMMENT = null;
    public static final java.lang.Object OPEN_PROXY = null;
    public static final java.lang.Object CLOSE_PROXY = null;
    public static final java.lang.Object ADD = null;
    public static final java.lang.Object ADD_TO_DESKTOP = null;
    public static final java.lang.Object CUSTOM = null;
    public android.view.View getView(android.content.Context p0) { return null; }
    public void setStyle(java.lang.String p0) { }
    public void attatchPage(com.alibaba.triver.kit.api.Page p0) { }
    public void hide() { }
    public void show() { }
    public void onShow() { }
    public void onHide() { }
    public void setOnCloseClickListener(android.view.View.OnClickListener p0) { }
    public void addItem(com.alibaba.triver.kit.api.widget.action.IMenuAction.MENU_TYPE p0) { }
    public void removeItem(com.alibaba.triver.kit.api.widget.action.IMenuAction.MENU_TYPE p0) { }
    public void hideExtraView() { }
    public void resetMenu() { }
    public void addCustomItem(java.lang.String p0, java.lang.String p1, com.alibaba.triver.kit.api.widget.action.IMenuAction.OnMenuItemClickListener p2) { }
    public void addCustomItem(java.lang.String p0, int p1, com.alibaba.triver.kit.api.widget.action.IMenuAction.OnMenuItemClickListener p2) { }
    public void showMenu() { }
    public void hideMenu() { }
    public void onSelectMenu(com.alibaba.triver.kit.widget.action.PriMenu.MenuItemObj p0) { }
    public void onDestroy() { }
    public static interface OnMenuItemClickListener {
    }
}
