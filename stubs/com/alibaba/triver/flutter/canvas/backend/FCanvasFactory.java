package com.alibaba.triver.flutter.canvas.backend;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface FCanvasFactory {
    static void installImageLoader(com.alibaba.ariver.app.api.App p0) { }
}
