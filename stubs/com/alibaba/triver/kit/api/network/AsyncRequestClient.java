package com.alibaba.triver.kit.api.network;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class AsyncRequestClient<T, U, V> {
    public AsyncRequestClient() {
    }
    public AsyncRequestClient(com.alibaba.triver.ebiz.request.AddToCartParams p0, com.alibaba.triver.kit.api.network.CommonListener p1) {
    }
    public AsyncRequestClient(com.alibaba.triver.ebiz.request.NewCheckGoodsCollectedStatusParam p0, com.alibaba.triver.kit.api.network.CommonListener p1) {
    }
    public AsyncRequestClient(com.alibaba.triver.ebiz.request.NewCollectGoodsParam p0, com.alibaba.triver.kit.api.network.CommonListener p1) {
    }
    public AsyncRequestClient(com.alibaba.triver.ebiz.request.NewUnCollectGoodsParam p0, com.alibaba.triver.kit.api.network.CommonListener p1) {
    }
    public AsyncRequestClient(SubscriptionParams p0, com.alibaba.triver.kit.api.network.CommonListener p1) {
    }
    public com.alibaba.fastjson.JSONObject configSuccessResponse(byte[] p0) { return null; }
    public java.lang.String configFailureResponse(byte[] p0) { return null; }
    public static class SubscriptionParams {
    }
}
