package com.alibaba.ariver.resource.api.content;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class ResourcePackage extends com.alibaba.ariver.resource.content.BaseResourcePackage {
    public java.util.Set<java.lang.String> keySet() { return null; }
    public com.alibaba.ariver.engine.api.resources.Resource get(com.alibaba.ariver.resource.api.content.ResourceQuery p0) { return null; }
    public void setup(boolean p0) { }
}
