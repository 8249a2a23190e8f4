package com.alibaba.ariver.rpc;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class RpcServiceHolder {
    public static com.alipay.mobile.framework.service.common.MpaasRpcService get() { return null; }
}
