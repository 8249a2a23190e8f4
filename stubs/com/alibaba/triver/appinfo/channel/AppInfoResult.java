package com.alibaba.triver.appinfo.channel;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class AppInfoResult {
    public java.util.List<com.alibaba.triver.appinfo.channel.TriverAppModel> data;
    public java.lang.String channel;
    public AppInfoResult() {
    }
    public AppInfoResult(java.lang.String p0, java.util.List p1) {
    }
}
