package com.alibaba.triver.triver_shop.preload.datacenter;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class ShopDataCenterRequestParam {
    public ShopDataCenterRequestParam() {
    }
    public ShopDataCenterRequestParam(java.lang.Object p0, java.lang.Object p1, com.alibaba.fastjson.JSONObject p2) {
    }
}
