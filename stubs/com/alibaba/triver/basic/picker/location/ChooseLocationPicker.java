package com.alibaba.triver.basic.picker.location;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class ChooseLocationPicker {
    public ChooseLocationPicker() {
    }
    public ChooseLocationPicker(android.content.Context p0) {
    }
    public void onUserCancel() { }
    public void onResult(com.alibaba.fastjson.JSONObject p0) { }
    public void startChooseLocation() { }
    public java.lang.Object setResultListener(java.lang.Object p0) { return null; }
    public static interface OnChooseLocationResultListener {
        default void onUserCancel() { }
        default void onResult(com.alibaba.fastjson.JSONObject p0) { }
    }
}
