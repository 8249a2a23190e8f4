package com.alibaba.ariver.resource.api.models;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class AppInfoScene {
    public static final com.alibaba.ariver.resource.api.models.AppInfoScene ONLINE = null;
    public static final java.lang.Object TRIAL = null;
    public static final java.lang.Object DEBUG = null;
    public java.lang.String name() { return null; }
    public static com.alibaba.ariver.resource.api.models.AppInfoScene extractScene(android.os.Bundle p0) { return null; }
    public java.lang.Object ordinal() { return null; }
    public static boolean isDevSource(java.lang.Object p0) { return false; }
    public static class Bundle {
    }
}
