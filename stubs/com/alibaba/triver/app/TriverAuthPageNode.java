package com.alibaba.triver.app;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the authorization page, a plain kernel page. */
public class TriverAuthPageNode extends com.alibaba.ariver.app.PageNode {
    public TriverAuthPageNode(com.alibaba.ariver.app.api.App parent, java.lang.String url, android.os.Bundle startParams, android.os.Bundle beforeData) {
        super((com.alibaba.ariver.app.AppNode) parent, url, startParams);
    }
}
