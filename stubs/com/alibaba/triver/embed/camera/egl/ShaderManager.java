package com.alibaba.triver.embed.camera.egl;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class ShaderManager {
    public static void loadFromFile(android.content.res.Resources p0) { }
    public static void compileShader() { }
    public static int createProgram(java.lang.String p0, java.lang.String p1) { return 0; }
}
