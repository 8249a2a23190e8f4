package com.alibaba.triver.point;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface TriverOpenModeProxy {
    default java.lang.Object getOpenMode(java.lang.String p0, android.net.Uri p1, java.util.List p2) { return null; }
    default int getMaxInstanceCount(java.lang.String p0, android.net.Uri p1) { return 0; }
    default java.lang.Object getSingleMode(java.lang.String p0, android.net.Uri p1) { return null; }
    public static enum OpenMode {
        MULTI_INSTANCE;
    }
    public static enum SingleMode {
        NEW_INSTANCE;
    }
}
