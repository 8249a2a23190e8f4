package com.alibaba.triver.ebiz.adapter;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class HistorySearchAdapter {
    public HistorySearchAdapter() {
    }
    public HistorySearchAdapter(com.alibaba.triver.ebiz.ChooseAddressActivity p0, OnAddressOptionListener p1) {
    }
    public void setData(java.util.List p0) { }
    public static interface OnAddressOptionListener {
        default void onLongClick(java.lang.String p0) { }
        default void onClick(java.lang.String p0, int p1) { }
    }
}
