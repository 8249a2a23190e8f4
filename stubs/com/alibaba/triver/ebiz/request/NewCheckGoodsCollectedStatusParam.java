package com.alibaba.triver.ebiz.request;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class NewCheckGoodsCollectedStatusParam {
    public NewCheckGoodsCollectedStatusParam() {
    }
    public NewCheckGoodsCollectedStatusParam(java.lang.Object p0, Bundle p1, java.lang.String p2, java.util.Map p3) {
    }
    public void onSuccess(com.alibaba.fastjson.JSONObject p0) { }
    public void onFailure(java.lang.String p0, java.lang.String p1, java.lang.Boolean p2) { }
    public static class Bundle {
    }
}
