package com.alibaba.ariver.kernel.common.rpc;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface RVRpcProxy {
    default com.alibaba.ariver.kernel.common.rpc.RVRpcResponse sendSimpleRpcJsapi(com.alibaba.ariver.kernel.api.node.Node p0, boolean p1, String p2, com.alibaba.ariver.kernel.common.rpc.RVRpcConfig p3, Object p4, java.util.Map<String, String> p5) throws com.alibaba.ariver.kernel.common.rpc.RVRpcException { return null; }
    default com.alibaba.ariver.kernel.common.rpc.RVRpcResponse sendSimpleRpc(com.alibaba.ariver.kernel.api.node.Node p0, boolean p1, String p2, com.alibaba.ariver.kernel.common.rpc.RVRpcConfig p3, Object p4, java.util.Map<String, String> p5) throws com.alibaba.ariver.kernel.common.rpc.RVRpcException { return null; }
    default <T> T getPBRpcProxy(Class<T> p0, com.alibaba.ariver.kernel.common.rpc.RVRpcConfig p1) throws com.alibaba.ariver.kernel.common.rpc.RVRpcException { return null; }
    default <T> T getRpcProxy(Class<T> p0, com.alibaba.ariver.kernel.common.rpc.RVRpcConfig p1) throws com.alibaba.ariver.kernel.common.rpc.RVRpcException { return null; }
    default <T> T getPBRpcProxy(Class<T> p0) throws com.alibaba.ariver.kernel.common.rpc.RVRpcException { return null; }
    default <T> T getRpcProxy(Class<T> p0) throws com.alibaba.ariver.kernel.common.rpc.RVRpcException { return null; }
}
