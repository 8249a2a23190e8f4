package com.alibaba.triver.embed.camera.egl;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface OpenglHandler {
    static void release() { }
    static void initShader() { }
    static void generateTexture() { }
    static void updateVertexParam(boolean p0) { }
    static void identity() { }
    static void scale(float p0, float p1, float p2) { }
    static void clearBackground() { }
    static void uploadTexture(int p0, int p1, java.nio.Buffer[] p2) { }
    static void draw() { }
}
