package com.alibaba.triver.request.topApp;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class GetTopAppClient {
    public com.alibaba.triver.kit.api.network.CommonResponse execute(java.lang.Object p0) { return null; }
    public static class getTopAppParam {
        public getTopAppParam() {
        }
        public getTopAppParam(java.lang.Object p0, java.lang.Object p1) {
        }
    }
}
