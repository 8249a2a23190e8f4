package com.alibaba.triver.ebiz.request;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class DeliverAddrListReq {
    public java.lang.Object maxCount;
    public java.lang.Object business;
    public DeliverAddrListReq() {
    }
    public DeliverAddrListReq(java.lang.Object p0, java.lang.Object p1) {
    }
}
