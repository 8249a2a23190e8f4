package com.alibaba.ariver.engine.api.resources;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface ResourceLoadPoint {
    default com.alibaba.ariver.engine.api.resources.Resource load(com.alibaba.ariver.engine.api.extensions.resources.model.ResourceLoadContext p0) { return null; }
}
