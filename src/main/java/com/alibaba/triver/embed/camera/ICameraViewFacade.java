/*
 * Declares the contract for an embeddable camera component. A host creates the component, obtains
 * a camera View sized for its layout, re-renders it with new settings, forwards lifecycle events,
 * takes pictures whose results arrive as JSON objects, and receives captured frames as width,
 * height and an RGBA ByteBuffer through a registered listener. Settings are given either as a
 * SceneArgs object or as a raw string map. SceneArgs.from converts such a map, keeping a default
 * for every key that is missing or empty.
 */
package com.alibaba.triver.embed.camera;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;

import java.nio.ByteBuffer;
import java.util.Map;

public interface ICameraViewFacade {

    void takePicture(final String cameraId, final boolean noAutoOrientate, final OnTakePictureListener takePictureListener);

    View obtainCameraView(int width, int height, final SceneArgs sceneArgs);

    void requestRender(final int width, final int height, SceneArgs sceneArgs);

    /**
     * Map-based variant of the call above; SceneArgs.from reads a map of this shape using the KEY_
     * constants below.
     */
    void requestRender(final int width, final int height, Map<String, String> cameraParams);

    void onResume();

    void onPause();

    void onCreate(Context context);

    void onDestroy();

    void setOnCaptureFrameListener(OnCaptureFrameListener captureFrameListener);

    void beginCaptureFame();

    void endCaptureFrame();

    public interface OnTakePictureListener {
        void onPictureTaken(JSONObject data);

        /**
         * Errors are reported as a JSONObject rather than an exception, so the same listener
         * receives both outcomes.
         */
        void onPictureError(JSONObject error);
    }

    public interface OnCaptureFrameListener {
        /**
         * The buffer holds pixel data in RGBA order for a frame of the given width and height.
         */
        public void onCaptureFrame(int width, int height, ByteBuffer rgbaData);
    }

    /**
     * Mutable holder of scene settings, all plain strings with no validation; each field except
     * mId starts with a default.
     */
    public static class SceneArgs {
        public static final String KEY_ID = "id";
        public static final String KEY_MODE = "mode";
        public static final String KEY_FRAME_SIZE = "frameSize";
        public static final String KEY_PARAM_DEVICE_POSITION = "devicePosition";
        public static final String KEY_PARAM_FLASH = "flash";
        /**
         * No default, so getId returns null unless setId or from supplied a non-empty id.
         */
        private String mId;
        private String mMode = "normal";
        private String mFrameSize = "medium";
        private String mDevicePosition = "back";
        private String mFlash = "auto";

        public SceneArgs() {

        }

        public String getId() {
            return mId;
        }

        public String getMode() {
            return mMode;
        }

        /**
         * Named differently from its field and setter, but reads the same mFrameSize value that
         * setFrameSize and the "frameSize" key set.
         */
        public String getTargetFrameSize() {
            return mFrameSize;
        }

        public String getDevicePosition() {
            return mDevicePosition;
        }

        public String getFlash() {
            return mFlash;
        }

        public void setId(String id) {
            mId = id;
        }

        public void setMode(String mode) {
            this.mMode = mode;
        }

        public void setFrameSize(String frameSize) {
            this.mFrameSize = frameSize;
        }

        public void setDevicePosition(String devicePosition) {
            this.mDevicePosition = devicePosition;
        }

        public void setFlash(String flash) {
            this.mFlash = flash;
        }

        /**
         * TextUtils.isEmpty treats null and "" alike, so a missing or empty entry keeps the
         * default. For example, {"devicePosition":"front","flash":""} gives devicePosition front,
         * flash auto, mode normal, frameSize medium and id null. Any other non-empty string is
         * stored as is. A null map throws NullPointerException at the first get.
         */
        public static SceneArgs from(Map<String, String> params) {
            SceneArgs sceneArgs = new SceneArgs();
            final String devicePosition = params.get(KEY_PARAM_DEVICE_POSITION);
            if (!TextUtils.isEmpty(devicePosition)) {
                sceneArgs.mDevicePosition = devicePosition;
            }

            final String flash = params.get(KEY_PARAM_FLASH);
            if (!TextUtils.isEmpty(flash)) {
                sceneArgs.mFlash = flash;
            }

            String id = params.get(KEY_ID);
            if (!TextUtils.isEmpty(id)) {
                sceneArgs.mId = id;
            }

            String frameSize = params.get(KEY_FRAME_SIZE);
            if (!TextUtils.isEmpty(frameSize)) {
                sceneArgs.mFrameSize = frameSize;
            }

            String mode = params.get(KEY_MODE);
            if (!TextUtils.isEmpty(mode)) {
                sceneArgs.mMode = mode;
            }
            return sceneArgs;
        }
        /**
         * Returns a new instance on every call, so changing the result does not affect other
         * callers.
         */
        public static SceneArgs EMPTY() {
            return new SceneArgs();
        }
    }
}
