package com.alibaba.ariver.engine.api.bridge.model;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class RenderCallContext {
    public java.lang.String getAction() { return null; }
    public com.alibaba.ariver.engine.api.Render getTarget() { return null; }
    public com.alibaba.fastjson.JSONObject getParam() { return null; }
    public java.lang.String getEventId() { return null; }
    public java.lang.Object getType() { return null; }
    public java.lang.Object getKeep() { return null; }
    public static java.lang.Object newBuilder(java.lang.Object p0) { return null; }
}
