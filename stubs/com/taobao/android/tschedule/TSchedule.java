package com.taobao.android.tschedule;


/** Stand-in for a Taobao client SDK (outside SDK, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class TSchedule {
    public static java.lang.Object fetchHttpData(java.lang.String p0, java.lang.Object p1) { return null; }
}
