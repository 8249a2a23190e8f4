package com.alibaba.triver.prefetch.mtop;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class ShopMtopRequestClient {
    public ShopMtopRequestClient() {
    }
    public ShopMtopRequestClient(com.alibaba.triver.prefetch.mtop.ShopMtopRequestParam p0, java.lang.Object p1) {
    }
    public void onSuccess(java.lang.String p0) { }
    public void onFailure(java.lang.String p0, java.lang.String p1, java.lang.String p2) { }
}
