package com.alipay.mobile.common.rpc;


/** Stand-in for the mPaaS framework and RPC SDK (outside SDK, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class RpcException extends RuntimeException {
    public int getCode() { return 0; }
}
