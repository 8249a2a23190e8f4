package com.alibaba.ariver.resource.api.appinfo;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface AppUpdaterFactory {
    static com.alibaba.ariver.resource.api.appinfo.IAppUpdater createUpdater(java.lang.String p0, android.os.Bundle p1) { return null; }
    public static class Rule {
    }
}
