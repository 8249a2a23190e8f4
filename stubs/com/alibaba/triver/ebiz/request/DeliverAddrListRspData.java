package com.alibaba.triver.ebiz.request;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class DeliverAddrListRspData {
    public java.util.List<com.alibaba.triver.ebiz.model.DeliverAddrInfo> result;
}
