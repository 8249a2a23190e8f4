package com.alibaba.triver.kit.api.proxy;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface IUserTrackProxy {
    default java.lang.String getUtdid(android.app.Application p0) { return null; }
    default java.lang.String getUtdid(android.content.Context p0) { return null; }
}
