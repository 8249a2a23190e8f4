package com.alibaba.triver.ebiz.request;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class UnFavorShopClient {
    public UnFavorShopClient() {
    }
    public UnFavorShopClient(com.alibaba.triver.ebiz.request.UnFavorShopParam p0, com.alibaba.triver.kit.api.network.CommonListener p1) {
    }
    public java.lang.Object executeAysnc() { return null; }
}
