package com.alibaba.ariver.resource.api.content;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class OfflineResource extends com.alibaba.ariver.engine.api.resources.Resource {
    public OfflineResource() {
    }
    public OfflineResource(java.lang.String p0, byte[] p1) {
    }
}
