package com.alibaba.triver.triver_worker.v8worker.jsi;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class TRJsApiHandler implements com.alibaba.ariver.v8worker.JsApiHandler {
    public TRJsApiHandler() {
    }
    public TRJsApiHandler(com.alibaba.ariver.app.api.App p0, java.lang.Object p1) {
    }
    public java.util.Set<java.lang.String> getPreCallApiSet() { return null; }
}
