package com.alipay.mobile.jsengine.v8;


/** Stand-in for the Alipay JS engine (outside engine, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class V8 {
    public static void setFlags(java.lang.String p0) { }
    public static com.alipay.mobile.jsengine.v8.V8 createV8Runtime(java.lang.String p0, java.lang.Object p1, java.lang.Object p2, com.alibaba.ariver.engine.BaseRenderImpl p3) { return null; }
    public void enableDebugAgent(java.lang.String p0) { }
    public com.alipay.mobile.jsengine.v8.V8Object executeObjectScript(java.lang.String p0) { return null; }
    public void pumpMessageLoop(boolean p0) { }
    public void executeVoidScript(java.lang.String p0, java.lang.String p1, int p2) { }
    public void executeVoidScript(byte[] p0, java.lang.String p1, int p2) { }
    public boolean isReleased() { return false; }
    public void release() { }
    public void dispatchFrontendMessage(long p0, java.lang.String p1) { }
    public void dispatchPluginEvent(int p0, java.lang.String p1, int p2) { }
}
