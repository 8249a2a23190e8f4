package com.alibaba.ariver.engine.api.common;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class CommonBackPerform {
    public CommonBackPerform() {
    }
    public CommonBackPerform(com.alibaba.triver.triver_render.render.WVRenderImpl p0) {
    }
    public void performBack(com.alibaba.ariver.engine.api.bridge.model.GoBackCallback p0) { }
}
