package com.alibaba.triver.triver_worker.v8worker.jsi;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class TRImportScriptCallback implements com.alibaba.ariver.v8worker.ImportScriptsCallback {
    public TRImportScriptCallback() {
    }
    public TRImportScriptCallback(com.alibaba.ariver.app.api.App p0, com.alibaba.ariver.v8worker.V8Worker p1) {
    }
}
