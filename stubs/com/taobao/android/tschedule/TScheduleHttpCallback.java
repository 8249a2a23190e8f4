package com.taobao.android.tschedule;


/** Stand-in for a Taobao client SDK (outside SDK, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class TScheduleHttpCallback {
    public void onSuccess(java.lang.Object p0) { }
    public void onError() { }
}
