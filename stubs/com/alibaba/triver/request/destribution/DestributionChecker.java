package com.alibaba.triver.request.destribution;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class DestributionChecker {
    public void onSuccess() { }
    public java.lang.Object startCheck(java.lang.Object p0, com.alibaba.triver.kit.api.model.DestributionModel p1, java.lang.Object p2) { return null; }
    public static class DestributionCallBack {
        public void onSuccess() { }
    }
}
