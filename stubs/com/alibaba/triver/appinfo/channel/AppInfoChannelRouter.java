package com.alibaba.triver.appinfo.channel;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class AppInfoChannelRouter {
    public static com.alibaba.triver.appinfo.channel.AppInfoChannelRouter getInstance() { return null; }
    public com.alibaba.triver.appinfo.channel.RouterConfigModel.ChannelModel getChannel(java.lang.String p0, java.lang.String p1) { return null; }
    public com.alibaba.triver.appinfo.channel.RouterConfigModel.ChannelModel getChannel(java.lang.String p0) { return null; }
    public void parseRouterConfig(java.lang.String p0) { }
}
