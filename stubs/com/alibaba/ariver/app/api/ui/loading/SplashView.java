package com.alibaba.ariver.app.api.ui.loading;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface SplashView {
    public static final Status WAITING = null;
    public static final java.lang.Object refresh = null;
    public static final java.lang.Object back = null;
    default void showError(java.lang.String p0, java.lang.String p1, java.lang.Object p2) { }
    default void exit(java.lang.Object p0) { }
    default void showLoading(com.alibaba.ariver.app.api.EntryInfo p0) { }
    default void update(com.alibaba.ariver.app.api.EntryInfo p0) { }
    default void exit(ExitListener p0) { }
    default Status getStatus() { return null; }
    default boolean backPressed() { return false; }
    public static class EntryInfo {
    }
    public static interface ExitListener {
        default void onExit() { }
    }
    public static class Status {
        public static final Status ERROR = null;
        public static final Status WAITING = null;
        public static final Status LOADING = null;
        public static final Status EXIT = null;
    }
}
