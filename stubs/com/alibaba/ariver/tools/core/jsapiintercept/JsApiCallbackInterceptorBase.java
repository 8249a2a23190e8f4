package com.alibaba.ariver.tools.core.jsapiintercept;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class JsApiCallbackInterceptorBase {
    private boolean canIntercept;
    private InterceptFlag flag;
    public com.alibaba.fastjson.JSONObject interceptCallback(com.alibaba.ariver.engine.api.bridge.model.NativeCallContext p0, com.alibaba.fastjson.JSONObject p1) { return null; }
    public void setCanIntercept(boolean canIntercept) { this.canIntercept = canIntercept; }
    public boolean isCanIntercept() { return canIntercept; }
    public void setFlag(InterceptFlag flag) { this.flag = flag; }
    public InterceptFlag getFlag() { return flag; }
}
