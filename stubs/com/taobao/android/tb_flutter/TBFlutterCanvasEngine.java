// Stand-in for the Flutter-based canvas engine (outside renderer, not fetched; HAND-WRITTEN, keep):
// nothing is drawn; canvases get handles and a plain view stands for the canvas.
package com.taobao.android.tb_flutter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.concurrent.atomic.AtomicLong;

public class TBFlutterCanvasEngine {
    private static final AtomicLong HANDLES = new AtomicLong();
    private View canvasView;
    private FrameLayout container;
    private long nativeCanvasHandle;

    public Object init(Context context, float density, boolean debug, int threadMode, String canvasId,
                       Object imagePlugin, String initConfig) {
        canvasView = new View(context);
        return canvasView;
    }

    public void SetConatinerView(FrameLayout container) {
        this.container = container;
    }

    public void SetViewOpaque(boolean opaque) {
    }

    public void setOnScreenNativeCanvasHandle(long handle) {
        nativeCanvasHandle = handle;
    }

    public View getFlutterCanvasView() {
        return canvasView;
    }

    public void onCanvasResume(String canvasId) {
    }

    public void onCanvasPause(String canvasId) {
    }

    public void onCanvasDestroy() {
        canvasView = null;
    }

    public static long createOnScreenCanvas(Settings settings) {
        return HANDLES.incrementAndGet();
    }

    public static void destroyNativeCanvas(long handle) {
    }

    public static class Settings {
        public String session_id;
        public String canvas_id;
        public int width;
        public int height;
    }
}
