package com.alibaba.triver.kernel;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class ABSTriverEngine extends com.alibaba.ariver.engine.BaseEngineImpl {
    public ABSTriverEngine() {
    }
    public ABSTriverEngine(java.lang.String p0, com.alibaba.ariver.kernel.api.node.Node p1) {
    }
    public void setup(android.os.Bundle p0, android.os.Bundle p1, com.alibaba.ariver.engine.api.bridge.model.EngineSetupCallback p2) { }
    public java.lang.String getEngineType() { return null; }
    public void initEngine(com.alibaba.ariver.engine.api.bridge.model.InitParams p0, ABSTriverEngineInitCallback p1) { }
    public boolean needWorker() { return false; }
    public com.alibaba.ariver.engine.api.Render renderCreate(android.app.Activity p0, com.alibaba.ariver.kernel.api.node.Node p1, com.alibaba.ariver.engine.api.bridge.model.CreateParams p2) { return null; }
    public void onDestroy() { }
    public boolean isReady() { return false; }
    public java.lang.String getInstanceId() { return null; }
    public com.alibaba.ariver.engine.api.Worker workerCreate(android.content.Context p0, com.alibaba.ariver.kernel.api.node.Node p1, java.lang.String p2, java.lang.String p3) { return null; }
    public com.taobao.pha.core.v2.controller.AppController getData(java.lang.Class p0) { return null; }
    public void setData(java.lang.Class p0, com.taobao.pha.core.tabcontainer.ITabContainer p1) { }
    public static interface ABSTriverEngineInitCallback {
        default void success() { }
        default void fail(java.lang.String p0, java.lang.String p1) { }
    }
}
