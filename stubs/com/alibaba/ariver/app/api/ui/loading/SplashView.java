package com.alibaba.ariver.app.api.ui.loading;

import com.alibaba.ariver.app.api.EntryInfo;

import java.util.Map;

/** Stand-in for the Ariver mini-app kernel's app loading view (outside host program, not fetched): what the container shows while an app starts. */
public interface SplashView {
    enum Status {
        WAITING, LOADING, ERROR, EXIT
    }

    interface ExitListener {
        void onExit();
    }

    default void showLoading(EntryInfo info) { }
    default void update(EntryInfo info) { }
    default void showError(String errorCode, String errorMsg, Map<String, String> extra) { }
    default void exit(ExitListener listener) { }
    default Status getStatus() { return null; }
    default boolean backPressed() { return false; }
}
