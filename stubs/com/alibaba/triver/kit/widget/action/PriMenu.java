package com.alibaba.triver.kit.widget.action;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface PriMenu {
    default boolean isShowing() { return false; }
    default void showAtLocation(android.view.View p0, int p1, int p2, int p3) { }
    default void dismiss() { }
    public static class Builder {
        public static final java.lang.Object COMPLAINTS = null;
    }
    public static class MenuItemObj {
        public java.lang.Object menuType;
        public java.lang.String openUrl;
        public boolean outer;
        public java.lang.Object name;
        public java.lang.String eventName;
    }
    public static interface SelectMenuListener {
    }
}
