package com.alibaba.triver.app;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the authorization page, a plain kernel page. */
public class TriverAuthPageNode extends com.alibaba.ariver.app.PageNode {
    public TriverAuthPageNode(com.alibaba.ariver.app.api.App p0, java.lang.String p1, android.os.Bundle p2, android.os.Bundle p3) {
        super((com.alibaba.ariver.app.AppNode) p0, p1, p2);
    }
}
