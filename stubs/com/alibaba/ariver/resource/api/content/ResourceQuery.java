package com.alibaba.ariver.resource.api.content;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class ResourceQuery {
    public java.lang.String pureUrl;
    public ResourceQuery() {
    }
    private boolean mCanUseFallback;
    private boolean mNeedAutoCompleteHost;
    public ResourceQuery(java.lang.String pureUrl) {
        this.pureUrl = pureUrl;
    }
    public boolean isNeedAutoCompleteHost() { return mNeedAutoCompleteHost; }
    public static com.alibaba.ariver.resource.api.content.ResourceQuery asUrl(java.lang.Object url) { return new ResourceQuery(url == null ? null : String.valueOf(url)); }
    public ResourceQuery setCanUseFallback(boolean canUseFallback) { mCanUseFallback = canUseFallback; return this; }
    public ResourceQuery setNeedAutoCompleteHost() { mNeedAutoCompleteHost = true; return this; }
}
