package com.alibaba.ariver.kernel.common.service;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface RVAccountService {
    default java.lang.String getUserId(com.alibaba.ariver.app.api.App p0) { return null; }
    default boolean isLogin(com.alibaba.ariver.kernel.api.node.Node p0) { return false; }
    default java.lang.String getUserId(com.alibaba.ariver.kernel.api.node.Node p0) { return null; }
    default java.lang.String getNick(com.alibaba.ariver.kernel.api.node.Node p0) { return null; }
    default java.lang.String getUserAvatar(com.alibaba.ariver.kernel.api.node.Node p0) { return null; }
    default int getUserId(java.lang.Object p0) { return 0; }
}
