package com.alibaba.ariver.tools.core.jsapiintercept;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class JsApiCallbackInterceptorBase {
    public com.alibaba.fastjson.JSONObject interceptCallback(com.alibaba.ariver.engine.api.bridge.model.NativeCallContext p0, com.alibaba.fastjson.JSONObject p1) { return null; }
}
