package com.alibaba.triver.kit.api.proxy;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface INetworkProxy {
    default com.alibaba.triver.kit.api.model.ResponseDO execute(com.alibaba.triver.kit.api.model.RequestParams p0) { return null; }
    default void executeAsync(com.alibaba.triver.kit.api.model.RequestParams p0, RequestListener p1) { }
    public static interface RequestListener {
        default void onSuccess(com.alibaba.triver.kit.api.model.ResponseDO p0) { }
        default void onFailure(com.alibaba.triver.kit.api.model.ResponseDO p0) { }
    }
}
