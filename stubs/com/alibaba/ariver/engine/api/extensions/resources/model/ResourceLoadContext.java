package com.alibaba.ariver.engine.api.extensions.resources.model;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class ResourceLoadContext {
    public java.lang.Object canUseFallback;
    public java.lang.Object originUrl;
    public static java.lang.Object newBuilder() { return null; }
}
