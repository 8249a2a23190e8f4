package com.alipay.mobile.framework.service.ext;


/** Stand-in for the mPaaS framework and RPC SDK (outside SDK, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface SimpleRpcService {
    default byte[] executeRPC(java.lang.String p0, byte[] p1, java.lang.Object p2) { return null; }
    default java.lang.String executeRPC(java.lang.String p0, java.lang.String p1, java.lang.Object p2) { return null; }
}
