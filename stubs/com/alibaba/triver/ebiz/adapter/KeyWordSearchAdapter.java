package com.alibaba.triver.ebiz.adapter;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class KeyWordSearchAdapter {
    public KeyWordSearchAdapter() {
    }
    public KeyWordSearchAdapter(com.alibaba.triver.ebiz.ChooseAddressActivity p0, OnAddressOptionListener p1) {
    }
    public void clearData() { }
    public void addData(java.util.List p0) { }
    public void notifyDataSetChanged() { }
    public int getCount() { return 0; }
    public void setTipsData(boolean p0) { }
    public static interface OnAddressOptionListener {
        default void onLongClick(com.alibaba.triver.ebiz.model.WlcPoiNearbyInfo p0) { }
        default void onClick(com.alibaba.triver.ebiz.model.WlcPoiNearbyInfo p0, int p1, boolean p2) { }
    }
}
