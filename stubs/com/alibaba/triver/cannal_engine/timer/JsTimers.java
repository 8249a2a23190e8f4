package com.alibaba.triver.cannal_engine.timer;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class JsTimers {
    public JsTimers() {
    }
    public JsTimers(com.alipay.mobile.jsengine.v8.V8 p0, java.lang.String p1, android.os.Handler p2) {
    }
    public void pause() { }
    public void resume() { }
    public void terminate() { }
}
