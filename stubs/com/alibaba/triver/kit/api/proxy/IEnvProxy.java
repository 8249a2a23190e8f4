package com.alibaba.triver.kit.api.proxy;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface IEnvProxy {
    default java.lang.String getEnvValue(java.lang.String p0) { return null; }
    default java.lang.String getAppGroup() { return null; }
}
