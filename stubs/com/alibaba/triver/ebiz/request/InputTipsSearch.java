package com.alibaba.triver.ebiz.request;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class InputTipsSearch {
    public InputTipsSearch() {
    }
    public InputTipsSearch(com.alibaba.triver.ebiz.request.InputTipsSearchReq p0, java.lang.Object p1) {
    }
    public void onFailure(java.lang.String p0, java.lang.String p1, com.alibaba.fastjson.JSONObject p2) { }
    public java.lang.Object executeAysnc() { return null; }
}
