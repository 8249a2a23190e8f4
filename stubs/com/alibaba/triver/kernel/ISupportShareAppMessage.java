package com.alibaba.triver.kernel;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface ISupportShareAppMessage {
    default com.alibaba.fastjson.JSONObject getShareInfo(java.lang.String p0) { return null; }
}
