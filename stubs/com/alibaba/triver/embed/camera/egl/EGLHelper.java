package com.alibaba.triver.embed.camera.egl;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class EGLHelper {
    public javax.microedition.khronos.opengles.GL10 mGL;
    public void setSurfaceType(int p0) { }
    public void eglInit(int p0, int p1, javax.microedition.khronos.egl.EGLContext p2) { }
    public void destroy() { }
    public void eglInit(int p0, int p1) { }
    public javax.microedition.khronos.egl.EGLContext getEGLContext() { return null; }
    public void setSurfaceType(int p0, android.graphics.SurfaceTexture p1) { }
    public void makeCurrent() { }
    public void swap() { }
}
