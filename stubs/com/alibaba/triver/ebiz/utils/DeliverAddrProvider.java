package com.alibaba.triver.ebiz.utils;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface DeliverAddrProvider {
    static void getInstance() { }
    default void getNearByDeliverAddress(java.lang.Object p0, java.lang.Object p1, double p2, double p3, java.lang.Object p4, java.lang.String p5) { }
    default java.lang.Object setOnNearByDeliverAddressListener(java.lang.Object p0) { return null; }
    public static class ArriveAddressInfo {
        public java.lang.Object name;
        public java.lang.Object id;
    }
    public static interface OnNearByDeliverAddrListener {
        default void onNearByAddress(com.alibaba.triver.ebiz.utils.DeliverAddrProvider.ArriveAddressInfo p0, java.lang.String p1, java.lang.String p2) { }
    }
}
