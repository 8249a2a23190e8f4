// Stand-in for the FCanvas 2D canvas engine (outside renderer, not fetched; HAND-WRITTEN, keep): makes canvas instances.
package com.taobao.android.fcanvas.integration;

import android.content.Context;

import com.taobao.android.fcanvas.integration.adapter.LoggingAdapter;
import com.taobao.android.fcanvas.integration.image.ExternalAdapterImageProvider;

public class FCanvas {
    private final ExternalAdapterImageProvider imageProvider;
    private final LoggingAdapter loggingAdapter;

    private FCanvas(Builder b) {
        imageProvider = b.imageProvider;
        loggingAdapter = b.loggingAdapter;
    }

    public FCanvasInstance createInstance(Context context, String canvasId, Object initConfig,
                                          FCanvasInstance.Configuration configuration) {
        return new FCanvasInstance(context, canvasId, configuration);
    }

    public static class Builder {
        private ExternalAdapterImageProvider imageProvider;
        private LoggingAdapter loggingAdapter;

        public Builder withExternalImageProvider(ExternalAdapterImageProvider provider) {
            imageProvider = provider;
            return this;
        }

        public Builder withLoggingAdapter(LoggingAdapter adapter) {
            loggingAdapter = adapter;
            return this;
        }

        public FCanvas build() {
            return new FCanvas(this);
        }
    }
}
