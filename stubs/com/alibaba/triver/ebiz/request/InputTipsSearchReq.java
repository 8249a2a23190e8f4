package com.alibaba.triver.ebiz.request;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class InputTipsSearchReq {
    public java.lang.Object key;
    public java.lang.Object city;
    public java.lang.Object latitude;
    public java.lang.Object longitude;
    public InputTipsSearchReq() {
    }
    public InputTipsSearchReq(java.lang.Object p0, java.lang.Object p1) {
    }
}
