package com.alibaba.ariver.engine.api.extensions.resources.model;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class ResourceLoadContext {
    public boolean canUseFallback = true;
    public java.lang.String originUrl;
    public static com.alibaba.ariver.engine.api.extensions.resources.model.ResourceLoadContext.Builder newBuilder() { return new com.alibaba.ariver.engine.api.extensions.resources.model.ResourceLoadContext.Builder(); }
    public static class Builder {
        private final com.alibaba.ariver.engine.api.extensions.resources.model.ResourceLoadContext mContext = new com.alibaba.ariver.engine.api.extensions.resources.model.ResourceLoadContext();
        public com.alibaba.ariver.engine.api.extensions.resources.model.ResourceLoadContext.Builder originUrl(java.lang.String originUrl) { mContext.originUrl = originUrl; return this; }
        public com.alibaba.ariver.engine.api.extensions.resources.model.ResourceLoadContext build() { return mContext; }
    }
}
