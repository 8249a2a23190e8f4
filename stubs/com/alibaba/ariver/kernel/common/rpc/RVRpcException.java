package com.alibaba.ariver.kernel.common.rpc;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class RVRpcException {
    public RVRpcException() {
    }
    public RVRpcException(java.lang.Throwable p0, int p1) {
    }
}
