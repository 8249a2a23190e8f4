package com.alibaba.ariver.resource.api.proxy;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface RVResourceEnviromentProxy {
    default java.lang.String getConfigVariable() { return null; }
    default java.lang.String getLegacySignPublicKey() { return null; }
    default java.lang.String getNewSignPublicKey() { return null; }
}
