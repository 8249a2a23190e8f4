package com.alibaba.triver.kit.alibaba.utils;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class NetworkUtils {
    public static com.alibaba.ariver.kernel.common.network.http.RVHttpResponse wrapResponse(anetwork.channel.Response p0) { return null; }
}
