package com.alibaba.ariver.resource.runtime;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class ResourceContextManager {
    public static com.alibaba.ariver.resource.runtime.ResourceContextManager getInstance() { return null; }
    public com.alibaba.ariver.resource.api.ResourceContext get(java.lang.String p0) { return null; }
}
