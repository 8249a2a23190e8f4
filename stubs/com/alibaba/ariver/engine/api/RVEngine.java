package com.alibaba.ariver.engine.api;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class RVEngine extends com.alibaba.triver.kernel.ABSTriverEngine {
    public java.lang.Object getBridge() { return null; }
    public boolean isDestroyed() { return false; }
    public java.lang.Object getEngineRouter() { return null; }
    public java.lang.Object getTopRender() { return null; }
}
