package com.alibaba.triver.appinfo.channel;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the channel an app-info request went through and the apps it answered. */
public class AppInfoResult {
    public java.util.List<com.alibaba.triver.appinfo.channel.TriverAppModel> data;
    public java.lang.String channel;
    public AppInfoResult() {
    }
    public AppInfoResult(java.lang.String channel, java.util.List data) {
        this.channel = channel;
        this.data = data;
    }
}
