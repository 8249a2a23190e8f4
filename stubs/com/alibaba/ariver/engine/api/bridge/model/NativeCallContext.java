package com.alibaba.ariver.engine.api.bridge.model;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class NativeCallContext {
    public NativeCallContext() {
    }
    public NativeCallContext(TinyBuilder p0) {
    }
    public NativeCallContext(android.os.Parcel p0) {
    }
    public WVRenderImpl getRender() { return null; }
    public void writeToParcel(android.os.Parcel p0, int p1) { }
    public com.alibaba.fastjson.JSONObject getParams() { return null; }
    public java.lang.String getId() { return null; }
    public java.lang.Object getContextId() { return null; }
    public java.lang.String getPluginId() { return null; }
    public Node getNode() { return null; }
    public java.lang.String getName() { return null; }
    public java.lang.Object getSource() { return null; }
    public static class Builder {
        public void onCallback(com.alibaba.fastjson.JSONObject p0, boolean p1) { }
    }
    public static class Node {
    }
    public static class TinyBuilder {
        public com.alibaba.ariver.engine.api.bridge.model.NativeCallContext.TinyBuilder name(java.lang.String p0) { return this; }
    }
    public static class WVRenderImpl {
    }
}
