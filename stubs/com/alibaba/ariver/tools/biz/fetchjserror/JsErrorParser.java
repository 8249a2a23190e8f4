package com.alibaba.ariver.tools.biz.fetchjserror;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class JsErrorParser {
    public static boolean containsJsError(com.alibaba.ariver.engine.api.bridge.model.NativeCallContext p0) { return false; }
}
