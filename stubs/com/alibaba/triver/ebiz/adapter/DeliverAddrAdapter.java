package com.alibaba.triver.ebiz.adapter;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class DeliverAddrAdapter {
    public DeliverAddrAdapter() {
    }
    public DeliverAddrAdapter(com.alibaba.triver.ebiz.ChooseAddressActivity p0, OnAddressOptionListener p1) {
    }
    public void setHomeAddressId(java.lang.String p0) { }
    public void setData(boolean p0) { }
    public static interface OnAddressOptionListener {
        default void onLongClick(com.alibaba.triver.ebiz.model.DeliverAddrInfo p0) { }
        default void onClick(com.alibaba.triver.ebiz.model.DeliverAddrInfo p0, int p1) { }
    }
}
