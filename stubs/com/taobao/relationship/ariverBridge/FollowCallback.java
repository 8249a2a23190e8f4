package com.taobao.relationship.ariverBridge;


/** Stand-in for a Taobao client SDK (outside SDK, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class FollowCallback {
    public void onResult(com.alibaba.fastjson.JSONObject p0) { }
}
