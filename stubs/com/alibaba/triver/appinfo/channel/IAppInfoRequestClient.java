package com.alibaba.triver.appinfo.channel;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface IAppInfoRequestClient {
    default com.alibaba.triver.kit.api.network.CommonResponse<java.util.List<com.alibaba.triver.appinfo.channel.TriverAppModel>, com.alibaba.fastjson.JSONObject> requestAppInfo(com.alibaba.triver.appinfo.core.AppRequestParams p0) { return null; }
    default void setRequestInfo(com.alibaba.triver.appinfo.channel.RouterConfigModel.ChannelModel p0) { }
    default com.alibaba.triver.appinfo.channel.RouterConfigModel.GuardConfig getGuardConfig() { return null; }
    default void setRequestInfo(ChannelModel p0) { }
    public static class ChannelModel {
    }
}
