package com.alibaba.triver.app;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.engine.api.bridge.model.GoBackCallback;

/** Stand-in for the Triver host's window closing step (outside host program, not fetched): exiting an app performs the close. */
public class BaseCloseWindowPerform {
    protected final App mApp;

    public BaseCloseWindowPerform(App app) {
        mApp = app;
    }

    public void exitApp(GoBackCallback callback) {
        performCloseWindow(callback);
    }

    protected void performCloseWindow(GoBackCallback callback) { }
}
