package com.alibaba.triver.triver_render.render;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class WVRenderBridge implements com.alibaba.ariver.engine.api.bridge.RenderBridge {
    public WVRenderBridge() {
    }
    public WVRenderBridge(com.alibaba.ariver.app.api.Page p0, com.alibaba.triver.triver_render.render.WVRenderImpl p1) {
    }
}
