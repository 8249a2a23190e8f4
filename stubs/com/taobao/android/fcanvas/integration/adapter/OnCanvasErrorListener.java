// Stand-in for the FCanvas 2D canvas engine (outside renderer, not fetched; HAND-WRITTEN, keep): error listener.
package com.taobao.android.fcanvas.integration.adapter;

public interface OnCanvasErrorListener {
    void onCanvasError(String errorCode, String errorMessage);
}
