package com.alibaba.triver.ebiz.request;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class AddToCartParams {
    public java.lang.Object exts;
    public java.lang.Object itemIds;
    public AddToCartParams() {
    }
    public AddToCartParams(java.lang.String p0, Bundle p1) {
    }
    public static class Bundle {
    }
}
