package com.alibaba.ariver.kernel.common.rpc;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class RVRpcException extends Exception {
    public RVRpcException() {
    }
    private int mCode;
    public RVRpcException(java.lang.Throwable p0, int p1) {
        super(p0);
        mCode = p1;
    }
    public int getCode() { return mCode; }
}
