// Stand-in for the FCanvas 2D canvas engine (outside renderer, not fetched; HAND-WRITTEN, keep): one canvas; nothing is drawn: its view is a plain view of the configured size, and the first frame is reported at once.
package com.taobao.android.fcanvas.integration;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.android.fcanvas.integration.adapter.OnCanvasErrorListener;
import com.taobao.android.fcanvas.integration.adapter.OnCanvasFirstFrameFinishListener;

public class FCanvasInstance {
    public enum ContainerType { Widget_1_0_Legacy, Widget_2_0_Legacy }

    public enum RenderMode { surface, texture }

    private final String canvasId;
    private final View canvasView;

    FCanvasInstance(Context context, String canvasId, Configuration configuration) {
        this.canvasId = canvasId;
        canvasView = new View(context);
        if (configuration != null) {
            canvasView.setLayoutParams(new ViewGroup.LayoutParams(configuration.width, configuration.height));
            if (configuration.firstFrameListener != null) {
                configuration.firstFrameListener.onCanvasFirstFrameFinish();
            }
        }
    }

    public String getCanvasId() {
        return canvasId;
    }

    public View getCanvasView() {
        return canvasView;
    }

    public void resizeCanvas(int width, int height, int oldWidth, int oldHeight) {
        canvasView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
    }

    public void registerMWidgetAPI(long index, String instanceId) {
    }

    public void unregisterMWidgetAPI(long index, String instanceId) {
    }

    public void setJSHandlerForMWidget(String instanceId, Handler handler) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }

    public static class Configuration {
        final int width;
        final int height;
        final OnCanvasErrorListener errorListener;
        final OnCanvasFirstFrameFinishListener firstFrameListener;

        Configuration(ConfigurationBuilder b) {
            width = b.width;
            height = b.height;
            errorListener = b.errorListener;
            firstFrameListener = b.firstFrameListener;
        }
    }

    public static class ConfigurationBuilder {
        private final int width;
        private final int height;
        private OnCanvasErrorListener errorListener;
        private OnCanvasFirstFrameFinishListener firstFrameListener;

        public ConfigurationBuilder(int width, int height, float density) {
            this.width = width;
            this.height = height;
        }

        public ConfigurationBuilder enableJSI(boolean enable) {
            return this;
        }

        public ConfigurationBuilder enableLogging(boolean enable) {
            return this;
        }

        public ConfigurationBuilder containerType(ContainerType type) {
            return this;
        }

        public ConfigurationBuilder renderMode(RenderMode mode) {
            return this;
        }

        public ConfigurationBuilder setOpaqueBackground(boolean opaque) {
            return this;
        }

        public ConfigurationBuilder onCanvasErrorListener(OnCanvasErrorListener listener) {
            errorListener = listener;
            return this;
        }

        public ConfigurationBuilder onCanvasFirstFrameFinishListener(OnCanvasFirstFrameFinishListener listener) {
            firstFrameListener = listener;
            return this;
        }

        public Configuration build() {
            return new Configuration(this);
        }
    }
}
