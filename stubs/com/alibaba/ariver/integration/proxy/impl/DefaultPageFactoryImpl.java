package com.alibaba.ariver.integration.proxy.impl;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class DefaultPageFactoryImpl {
    public com.alibaba.ariver.app.PageNode createPage(com.alibaba.ariver.app.api.App p0, java.lang.String p1, android.os.Bundle p2, android.os.Bundle p3) { return null; }
}
