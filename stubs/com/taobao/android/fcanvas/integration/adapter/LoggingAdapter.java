// Stand-in for the FCanvas 2D canvas engine (outside renderer, not fetched; HAND-WRITTEN, keep): log sink contract.
package com.taobao.android.fcanvas.integration.adapter;

public interface LoggingAdapter {
    void printLog(int logLevel, String tag, String message, Throwable e);
}
