package com.alibaba.ariver.engine.api.common;

import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.bridge.model.GoBackCallback;

/** Stand-in for the Ariver kernel's back step of a render (outside host program, not fetched). */
public class CommonBackPerform {
    protected final Render mRender;

    public CommonBackPerform(Render render) {
        mRender = render;
    }

    /** Called by the render when the page goes back. */
    public void goBack(GoBackCallback callback) {
        performBack(callback);
    }

    protected void performBack(GoBackCallback callback) { }
}
