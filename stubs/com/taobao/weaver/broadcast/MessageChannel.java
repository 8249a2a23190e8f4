package com.taobao.weaver.broadcast;


/** Stand-in for a Taobao client SDK (outside SDK, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class MessageChannel {
    public MessageChannel() {
    }
    public MessageChannel(android.app.Application p0, java.lang.String p1, java.lang.Object p2) {
    }
    public void postMessage(com.alibaba.fastjson.JSONObject p0) { }
}
