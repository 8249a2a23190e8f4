package com.alibaba.triver.embed.camera.egl;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class FullScreenTextureDrawer {
    public FullScreenTextureDrawer() {
    }
    public FullScreenTextureDrawer(com.alibaba.triver.embed.camera.egl.Texture2dProgram p0) {
    }
    public void applyScale(float p0, float p1) { }
    public void applyClip(float p0, float p1) { }
    public void drawFrame(int p0, float[] p1) { }
    public void release() { }
}
