package com.alibaba.triver.app;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class AutoExitRunnable implements java.lang.Runnable {
    public AutoExitRunnable() {
    }
    public AutoExitRunnable(com.alibaba.ariver.app.api.App p0) {
    }
    public void run() { }
}
