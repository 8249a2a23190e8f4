package com.alibaba.ariver.resource.api.prepare;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface PrepareCallback {
    default void prepareFail(java.lang.Object p0, com.alibaba.ariver.resource.api.prepare.PrepareException p1) { }
}
