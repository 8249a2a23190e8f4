package com.alibaba.triver.kit.api.widget.action;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface IMenuAction extends com.alibaba.triver.kit.api.widget.action.IAppNameAction, com.alibaba.triver.kit.api.widget.action.IAppLogoAction, com.alibaba.triver.kit.api.widget.action.IBackableAction, com.alibaba.triver.kit.api.widget.action.ILoadingAction {
    default void resetMenu() { }
    default void addCustomItem(String name, String icon, OnMenuItemClickListener listener) { }
    default void addCustomItem(String name, int icon, OnMenuItemClickListener listener) { }
    default void showMenu() { }
    default void hideMenu() { }
    default void hideExtraView() { }
    default android.view.View getTextView() { return null; }
    default void addItem(MENU_TYPE p0) { }
    default void removeItem(MENU_TYPE p0) { }
    public static enum MENU_TYPE {
        ABOUT, ADD, ADD_TO_DESKTOP, AUTHORIZE_SETTING, CLOSE_PROXY, COMMENT, COMPLAINTS, CUSTOM, HOME, OPEN_PROXY, SHARE;
    }
    public static interface OnMenuItemClickListener {
        void onItemClick(String name);
    }
}
