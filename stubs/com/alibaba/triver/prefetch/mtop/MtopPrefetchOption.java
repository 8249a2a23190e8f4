package com.alibaba.triver.prefetch.mtop;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class MtopPrefetchOption {
    public MtopPrefetchOption() {
    }
    public MtopPrefetchOption(MtopPrefetchOptionData p0) {
    }
    public static class MtopPrefetchOptionData {
        public void setRequestParams(com.alibaba.triver.prefetch.mtop.ShopMtopRequestParam p0) { }
        public void setSyncRequestClient(com.alibaba.triver.prefetch.mtop.ShopMtopRequestClient p0) { }
        public void setRequestParams(com.alibaba.triver.triver_shop.preload.datacenter.ShopDataCenterRequestParam p0) { }
        public void setSyncRequestClient(com.alibaba.triver.triver_shop.preload.datacenter.ShopDataCenterRequestClient p0) { }
    }
}
