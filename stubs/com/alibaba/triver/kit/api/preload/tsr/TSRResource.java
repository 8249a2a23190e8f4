package com.alibaba.triver.kit.api.preload.tsr;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): a preloaded template snapshot, held as its text. */
public class TSRResource {
    private final java.lang.String mData;
    public TSRResource(java.lang.String data) { mData = data; }
}
