package com.alibaba.wireless.flutter.plugin.media.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.View;

/**
 * Hooks that change the layout, camera parameters, frame handling and photo processing. Only the
 * layout ID and the SurfaceView ID must be implemented.
 */
public interface PreviewStrategy {

    /**
     * Layout inflated for the preview.
     */
    int getLayoutId();

    /**
     * ID of the SurfaceView inside the preview layout.
     */
    int getSurfaceViewId();

    /**
     * Called with the inflated preview root view.
     */
    default void onCreateView(View rootView) {

    }

    /**
     * Camera Preview Size Parameters Setting.
     */
    default Camera.Parameters parameters(Context context, Camera.Parameters parameters) {
        // The returned object is applied to the camera, so an override may edit and return the
        // given one.
        return parameters;
    }

    /**
     * Callback for preview frames; null for none.
     */
    default Camera.PreviewCallback getPreviewCallback(Camera camera) {
        return null;
    }

    /**
     * Customized post process for taken picture; null keeps the picture as is.
     */
    default Bitmap onPictureBitmap(Bitmap bitmap, Camera camera) {
        return null;
    }

    /**
     * Platform View dispose.
     */
    default void dispose() {

    }
}
