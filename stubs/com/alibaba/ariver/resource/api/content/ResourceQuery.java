package com.alibaba.ariver.resource.api.content;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class ResourceQuery {
    public java.lang.String pureUrl;
    public ResourceQuery() {
    }
    private boolean mCanUseFallback;
    private boolean mNeedAutoCompleteHost;
    public ResourceQuery(java.lang.String p0) {
        pureUrl = p0;
    }
    public boolean isNeedAutoCompleteHost() { return mNeedAutoCompleteHost; }
    public static com.alibaba.ariver.resource.api.content.ResourceQuery asUrl(java.lang.Object p0) { return new ResourceQuery(p0 == null ? null : String.valueOf(p0)); }
    public ResourceQuery setCanUseFallback(boolean canUseFallback) { mCanUseFallback = canUseFallback; return this; }
    public ResourceQuery setNeedAutoCompleteHost() { mNeedAutoCompleteHost = true; return this; }
}
