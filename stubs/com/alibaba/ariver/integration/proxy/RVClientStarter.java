package com.alibaba.ariver.integration.proxy;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface RVClientStarter {
    default java.lang.Class<? extends android.app.Activity> startClient(android.content.Context p0, com.alibaba.ariver.integration.ipc.server.RVAppRecord p1, android.content.Intent p2) { return null; }
    default androidx.fragment.app.Fragment createFragment(android.content.Context p0, com.alibaba.ariver.integration.ipc.server.RVAppRecord p1, android.os.Bundle p2) { return null; }
    default com.alibaba.ariver.resource.api.prepare.PrepareController createPrepareController(com.alibaba.ariver.resource.api.prepare.PrepareContext p0, com.alibaba.ariver.resource.api.prepare.PrepareCallback p1) { return null; }
}
