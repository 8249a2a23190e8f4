package com.alibaba.ariver.resource.api.models;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public enum AppInfoScene {
    ONLINE, TRIAL, DEBUG;
    public static com.alibaba.ariver.resource.api.models.AppInfoScene extractScene(android.os.Bundle p0) { return null; }
    public static boolean isDevSource(android.os.Bundle p0) { return false; }
}
