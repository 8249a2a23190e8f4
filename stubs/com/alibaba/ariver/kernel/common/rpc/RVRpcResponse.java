package com.alibaba.ariver.kernel.common.rpc;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class RVRpcResponse {
    public RVRpcResponse() {
    }
    public RVRpcResponse(java.util.Map p0, java.lang.String p1, java.lang.String p2) {
    }
}
