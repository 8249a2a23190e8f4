package com.alibaba.triver.appinfo.channel;


/**
 * Stand-in for the Triver mini-app host internals (outside host program, not fetched): the app-info channel router, one
 * for the process. Its channels come from a router config that only the kept-out TRiverSDK hands it, so it routes no
 * app to a channel and requests take the default client.
 */
public class AppInfoChannelRouter {
    private static final com.alibaba.triver.appinfo.channel.AppInfoChannelRouter sInstance = new AppInfoChannelRouter();
    public static com.alibaba.triver.appinfo.channel.AppInfoChannelRouter getInstance() { return sInstance; }
    public com.alibaba.triver.appinfo.channel.RouterConfigModel.ChannelModel getChannel(java.lang.String p0, java.lang.String p1) { return null; }
    public com.alibaba.triver.appinfo.channel.RouterConfigModel.ChannelModel getChannel(java.lang.String p0) { return null; }
    public void parseRouterConfig(java.lang.String p0) { }
}
