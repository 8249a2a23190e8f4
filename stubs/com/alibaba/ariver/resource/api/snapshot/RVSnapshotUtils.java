package com.alibaba.ariver.resource.api.snapshot;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class RVSnapshotUtils {
    public static boolean isSnapshotEnabled(com.alibaba.ariver.app.api.App p0) { return false; }
}
