package com.alibaba.ariver.app.view;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class EmbedViewHelper {
    public EmbedViewHelper() {
    }
    public EmbedViewHelper(androidx.fragment.app.FragmentActivity p0) {
    }
    public void renderView(java.lang.String p0, android.os.Bundle p1, android.os.Bundle p2) { }
    public void startApp(com.alibaba.ariver.resource.api.prepare.PrepareCallbackParam p0) { }
    protected com.alibaba.ariver.resource.api.prepare.PrepareController createPrepareController(com.alibaba.ariver.resource.api.prepare.PrepareContext p0, com.alibaba.ariver.resource.api.prepare.PrepareCallback p1) { return null; }
}
