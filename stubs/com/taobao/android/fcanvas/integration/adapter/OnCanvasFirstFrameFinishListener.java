// Stand-in for the FCanvas 2D canvas engine (outside renderer, not fetched; HAND-WRITTEN, keep): first-frame listener.
package com.taobao.android.fcanvas.integration.adapter;

public interface OnCanvasFirstFrameFinishListener {
    void onCanvasFirstFrameFinish();
}
