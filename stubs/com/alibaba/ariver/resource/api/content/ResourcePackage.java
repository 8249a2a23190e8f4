package com.alibaba.ariver.resource.api.content;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface ResourcePackage {
    default java.util.Set<java.lang.String> keySet() { return null; }
    default com.alibaba.ariver.engine.api.resources.Resource get(com.alibaba.ariver.resource.api.content.ResourceQuery p0) { return null; }
    default void setup(boolean p0) { }
}
