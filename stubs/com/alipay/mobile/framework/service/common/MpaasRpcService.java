package com.alipay.mobile.framework.service.common;


/** Stand-in for the mPaaS framework and RPC SDK (outside SDK, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface MpaasRpcService {
    default java.lang.Object getRpcProxy(java.lang.Class p0) { return null; }
    default java.lang.Object getPBRpcProxy(java.lang.Class p0) { return null; }
    default com.alipay.mobile.common.rpc.RpcInvokeContext getRpcInvokeContext(java.lang.Object p0) { return null; }
    default com.alipay.mobile.common.rpc.RpcInvokeContext getRpcInvokeContext(com.alipay.mobile.framework.service.ext.SimpleRpcService p0) { return null; }
}
