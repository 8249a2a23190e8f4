package com.alibaba.triver.request.footprint;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class AddFootprintClient {
    public static void addFootPrint(java.lang.String p0, android.os.Bundle p1) { }
}
