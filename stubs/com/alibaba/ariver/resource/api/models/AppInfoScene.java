package com.alibaba.ariver.resource.api.models;


/**
 * Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain
 * defaults so the project's code runs. An app runs in the scene its "nbsn" start parameter names, else ONLINE.
 */
public enum AppInfoScene {
    ONLINE, TRIAL, DEBUG;
    public static AppInfoScene extractScene(android.os.Bundle startParams) {
        String name = startParams == null ? null : startParams.getString("nbsn");
        for (AppInfoScene scene : values()) {
            if (scene.name().equalsIgnoreCase(name)) {
                return scene;
            }
        }
        return ONLINE;
    }
    public static boolean isDevSource(android.os.Bundle p0) { return false; }
}
