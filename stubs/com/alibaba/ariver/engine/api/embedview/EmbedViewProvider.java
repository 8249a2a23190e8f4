package com.alibaba.ariver.engine.api.embedview;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface EmbedViewProvider {
    default com.alibaba.ariver.engine.api.embedview.IEmbedView createEmbedView(java.lang.String p0, com.alibaba.ariver.kernel.api.node.Node p1) { return null; }
    default java.lang.Object createEmbedView(java.lang.String p0, com.alibaba.ariver.app.api.Page p1) { return null; }
}
