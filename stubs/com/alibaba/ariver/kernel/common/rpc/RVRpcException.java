package com.alibaba.ariver.kernel.common.rpc;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class RVRpcException extends Exception {
    public RVRpcException() {
    }
    private int mCode;
    public RVRpcException(java.lang.Throwable cause, int code) {
        super(cause);
        mCode = code;
    }
    public int getCode() { return mCode; }
}
