package com.alibaba.ariver.app.api.service;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface TinyAppInnerProxy {
    default boolean isInner(com.alibaba.ariver.app.api.App p0) { return false; }
}
