package com.alibaba.triver.flutter.canvas.view;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class FCanvasViewTouchManager {
    public static com.alibaba.triver.flutter.canvas.view.FCanvasViewTouchManager getInstance() { return null; }
    public boolean bindTouchEvent(android.view.View p0, OnTouchListener p1) { return false; }
    public void unbindTouchEvent(android.view.View p0) { }
    public static interface OnTouchListener {
    }
}
