/*
 * Sets up the camera for square capture and crops each photo to a square. CameraPlatformView calls
 * parameters from initCamera: it picks a preview size for the screen resolution, then the
 * supported picture size closest to that preview, both chosen by CameraUtil. onPictureBitmap is
 * applied after the JPEG has been rotated.
 */
package com.alibaba.wireless.flutter.plugin.media.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.alibaba.wireless.flutter.plugin.media.R;
import com.alibaba.wireless.flutter.plugin.media.util.CameraUtil;

public class SquarePreviewStrategy implements PreviewStrategy {
    private static final String TAG = "SquarePreviewStrategy";

    @Override
    public int getLayoutId() {
        return R.layout.layout_media_plugin_square_camera;
    }

    @Override
    public int getSurfaceViewId() {
        return R.id.surface_view;
    }

    @Override
    public Camera.Parameters parameters(Context context, Camera.Parameters parameters) {
        // Uses the default display's size in pixels as the target for the preview size.
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        Point screenResolution = new Point();
        display.getSize(screenResolution);

        Point previewSize = CameraUtil.findBestPreviewSizeValue(parameters, screenResolution);
        parameters.setPreviewSize(previewSize.x, previewSize.y);
        Log.d(TAG, "preview: (width, height) = " + previewSize);

        Camera.Size pictureSize = CameraUtil.findMostClosestPictureSize(parameters, previewSize);
        parameters.setPictureSize(pictureSize.width, pictureSize.height);
        Log.d(TAG, "picture: (width, height) = " + previewSize);
        return parameters;
    }

    /**
     * Cuts the largest centred square from the bitmap. For example, a 1080×1920 bitmap gives min
     * 1080 and yOffset (1920−1080)/2 = 420, so the crop is 1080×1080 starting at y=420; a square
     * bitmap gets zero offsets and is kept whole.
     */
    @Override
    public Bitmap onPictureBitmap(Bitmap bitmap, Camera camera) {
        int min = Math.min(bitmap.getWidth(), bitmap.getHeight());
        int xOffset = 0;
        int yOffset = 0;
        if (bitmap.getWidth() == min) {
            yOffset = (bitmap.getHeight() - min) / 2;
        } else {
            xOffset = (bitmap.getWidth() - min ) / 2;
        }
        return Bitmap.createBitmap(bitmap, xOffset, yOffset, min, min);
    }
}
