package com.alibaba.ariver.integration.proxy.impl;


/** Stand-in for the Ariver mini-app kernel's page factory (outside host program, not fetched): the kernel's pages are made by the factory registered under this class, this one when none is. */
public class DefaultPageFactoryImpl {
    public com.alibaba.ariver.app.PageNode createPage(com.alibaba.ariver.app.api.App parent, java.lang.String url, android.os.Bundle startParams, android.os.Bundle beforeData) {
        return new com.alibaba.ariver.app.PageNode((com.alibaba.ariver.app.AppNode) parent, url, startParams);
    }
}
