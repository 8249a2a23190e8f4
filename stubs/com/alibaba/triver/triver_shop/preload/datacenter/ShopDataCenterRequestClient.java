package com.alibaba.triver.triver_shop.preload.datacenter;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class ShopDataCenterRequestClient {
    public ShopDataCenterRequestClient() {
    }
    public ShopDataCenterRequestClient(com.alibaba.triver.triver_shop.preload.datacenter.ShopDataCenterRequestParam p0, java.lang.Object p1) {
    }
    public void onSuccess(java.lang.String p0) { }
    public void onFailure(java.lang.String p0, java.lang.String p1, java.lang.String p2) { }
}
