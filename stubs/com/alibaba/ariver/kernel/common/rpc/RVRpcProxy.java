package com.alibaba.ariver.kernel.common.rpc;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface RVRpcProxy {
    default <T> T getRpcProxy(java.lang.Object p0) { return null; }
    default <T> T getPBRpcProxy(java.lang.Object p0) { return null; }
    default <T> T getRpcProxy(java.lang.Object p0, com.alibaba.ariver.kernel.common.rpc.RVRpcConfig p1) { return null; }
    default <T> T getPBRpcProxy(java.lang.Object p0, com.alibaba.ariver.kernel.common.rpc.RVRpcConfig p1) { return null; }
    default com.alibaba.ariver.kernel.common.rpc.RVRpcResponse sendSimpleRpc(com.alibaba.ariver.kernel.api.node.Node p0, boolean p1, java.lang.String p2, com.alibaba.ariver.kernel.common.rpc.RVRpcConfig p3, java.lang.Object p4, java.lang.Object p5) { return null; }
    default com.alibaba.ariver.kernel.common.rpc.RVRpcResponse sendSimpleRpcJsapi(com.alibaba.ariver.kernel.api.node.Node p0, boolean p1, java.lang.String p2, com.alibaba.ariver.kernel.common.rpc.RVRpcConfig p3, java.lang.Object p4, java.lang.Object p5) { return null; }
}
