package com.alibaba.triver.app;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class TriverAuthPageNode implements com.alibaba.ariver.app.api.Page {
    public TriverAuthPageNode() {
    }
    public TriverAuthPageNode(com.alibaba.ariver.app.api.App p0, java.lang.String p1, android.os.Bundle p2, android.os.Bundle p3) {
    }
}
