package com.alibaba.triver.embed.camera.egl;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class GlUtil {
    public static class GLException extends RuntimeException {
    }
}
