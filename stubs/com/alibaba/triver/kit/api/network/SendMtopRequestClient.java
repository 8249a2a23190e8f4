package com.alibaba.triver.kit.api.network;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class SendMtopRequestClient {
    public void onSuccess(java.lang.String p0) { }
    public void onFailure(java.lang.String p0, java.lang.String p1, java.lang.String p2) { }
    public static java.lang.String getInvokeAppKey(java.lang.String p0, com.alibaba.ariver.resource.api.models.AppModel p1, com.alibaba.ariver.resource.api.models.DynamicPluginInfo p2) { return null; }
    public com.alibaba.triver.kit.api.network.SendMtopRequestClient.CommonResponse executeSync(com.alibaba.ariver.app.api.App p0, java.lang.String p1, CommonParam p2) { return null; }
    public java.lang.Object executeAsync(java.lang.Object p0, java.lang.Object p1, CommonParam p2, java.lang.Object p3) { return null; }
    public java.lang.Object executeAsync(com.alibaba.ariver.app.api.App p0, java.lang.Object p1, CommonParam p2, java.lang.Object p3) { return null; }
    public com.alibaba.triver.kit.api.network.SendMtopRequestClient.CommonResponse executeSync(com.alibaba.ariver.app.api.App p0, java.lang.Object p1, CommonParam p2) { return null; }
    public static interface CommonListener {
        default void onSuccess(java.lang.String p0) { }
        default void onFailure(java.lang.String p0, java.lang.String p1, java.lang.String p2) { }
    }
    public static class CommonParam {
    }
    public static class CommonResponse {
    }
}
