package com.alibaba.ariver.resource.api.content;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class ResourceQuery {
    public java.lang.String pureUrl;
    public ResourceQuery() {
    }
    public ResourceQuery(java.lang.String p0) {
    }
    public boolean isNeedAutoCompleteHost() { return false; }
    public static com.alibaba.ariver.resource.api.content.ResourceQuery asUrl(java.lang.Object p0) { return null; }
    public java.lang.Object setCanUseFallback(java.lang.Object p0) { return null; }
}
