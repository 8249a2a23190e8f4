package com.alibaba.ariver.app.api.point.page;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface PageCreateRenderPoint {
    default void onInitialized() { }
    default void onFinalized() { }
    default com.alibaba.ariver.engine.api.Render createRender(android.app.Activity p0, com.alibaba.ariver.app.api.Page p1, com.alibaba.ariver.engine.api.bridge.model.CreateParams p2) { return null; }
}
