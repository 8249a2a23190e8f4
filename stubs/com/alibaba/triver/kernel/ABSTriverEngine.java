package com.alibaba.triver.kernel;


/**
 * HAND-WRITTEN stand-in for the Triver mini-app host's base engine (outside host program, not fetched): on init it
 * runs the engine's own start step and, when the engine needs one, makes its worker; a page's render is a
 * {@link CreateRenderPoint} extension's, else the engine's own ({@link #renderCreate}). It runs no JS itself.
 */
public class ABSTriverEngine extends com.alibaba.ariver.engine.BaseEngineImpl {
    private com.alibaba.ariver.kernel.api.node.Node mNode;
    private com.alibaba.ariver.engine.api.Worker mWorker;
    private com.alibaba.ariver.engine.api.Render mTopRender;

    public ABSTriverEngine() {
    }
    public ABSTriverEngine(java.lang.String appId, com.alibaba.ariver.kernel.api.node.Node node) {
        mNode = node;
    }
    public void setup(android.os.Bundle p0, android.os.Bundle p1, com.alibaba.ariver.engine.api.bridge.model.EngineSetupCallback p2) { }
    public java.lang.String getEngineType() { return null; }

    @Override
    public void init(final com.alibaba.ariver.engine.api.bridge.model.InitParams params, final android.content.Context context) {
        initEngine(params, new ABSTriverEngineInitCallback() {
            @Override
            public void success() {
                if (needWorker()) {
                    com.alibaba.ariver.app.api.App app = mNode instanceof com.alibaba.ariver.app.api.App ? (com.alibaba.ariver.app.api.App) mNode : null;
                    mWorker = workerCreate(context, mNode, app == null ? null : app.getAppId(), System.getProperty("http.agent"));
                }
            }
        });
    }

    @Override
    public com.alibaba.ariver.engine.api.Render createRender(android.app.Activity activity, com.alibaba.ariver.kernel.api.node.Node node, com.alibaba.ariver.engine.api.bridge.model.CreateParams params) {
        com.alibaba.ariver.engine.api.Render render = com.alibaba.ariver.kernel.api.extension.ExtensionPoint.as(CreateRenderPoint.class).node(node).create().intercept(this, activity, node, params);
        mTopRender = render != null ? render : renderCreate(activity, node, params);
        return mTopRender;
    }

    @Override
    public com.alibaba.ariver.engine.api.Render getTopRender() { return mTopRender; }
    public com.alibaba.ariver.engine.api.Worker getWorker() { return mWorker; }
    protected void initEngine(com.alibaba.ariver.engine.api.bridge.model.InitParams initParams, ABSTriverEngineInitCallback callback) { callback.success(); }
    protected boolean needWorker() { return false; }
    protected com.alibaba.ariver.engine.api.Render renderCreate(android.app.Activity p0, com.alibaba.ariver.kernel.api.node.Node p1, com.alibaba.ariver.engine.api.bridge.model.CreateParams p2) { return null; }
    protected void onDestroy() { }
    public boolean isReady() { return false; }
    public java.lang.String getInstanceId() { return null; }
    protected com.alibaba.ariver.engine.api.Worker workerCreate(android.content.Context p0, com.alibaba.ariver.kernel.api.node.Node p1, java.lang.String p2, java.lang.String p3) { return null; }
    public com.taobao.pha.core.v2.controller.AppController getData(java.lang.Class p0) { return null; }
    public void setData(java.lang.Class p0, com.taobao.pha.core.tabcontainer.ITabContainer p1) { }
    public static interface ABSTriverEngineInitCallback {
        default void success() { }
        default void fail(java.lang.String p0, java.lang.String p1) { }
    }
}
