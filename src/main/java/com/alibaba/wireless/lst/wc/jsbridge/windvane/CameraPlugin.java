/*
 * Takes a picture with the system camera and returns it as a JPEG file path. execute stores the
 * callback in mPending and starts the camera under REQUEST_TAKE_PHOTO. onActivityResult takes the
 * callback back, clears it, and then either reports a cancel or writes the image. onActivityResult
 * must reach this same instance for the waiting callback to be answered.
 */
package com.alibaba.wireless.lst.wc.jsbridge.windvane;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;
import com.alibaba.wireless.lst.wc.utils.AlbumUtil;
import com.alibaba.wireless.lst.wc.utils.WindvaneUtil;

import java.io.File;
import java.io.FileOutputStream;

/**
 * "Camera": takePhoto opens the camera; the picture is saved as a file and the page gets
 * {path}, or an error when the user cancels.
 */
public class CameraPlugin extends BaseWvPlugin {
    /**
     * Checked in onActivityResult to tell this plugin's result apart from other requests.
     */
    static final int REQUEST_TAKE_PHOTO = 8101;
    /**
     * Holds the one waiting callback between execute and onActivityResult; null when none is
     * waiting.
     */
    private WVCallBackContext mPending;

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        if (!"takePhoto".equals(action)) {
            return false;
        }
        Activity host = getHost(callback);
        if (host == null) {
            callback.error("{\"errorMessage\":\"no screen\"}");
            return true;
        }
        // Set before the camera starts so that the result finds the callback when it arrives.
        mPending = callback;
        try {
            host.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_TAKE_PHOTO);
        } catch (Exception e) {
            // Cleared when the camera cannot start, so a later result does not answer this
            // already-failed call.
            mPending = null;
            callback.error("{\"errorMessage\":\"no camera\"}");
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_TAKE_PHOTO || mPending == null) {
            return;
        }
        WVCallBackContext callback = mPending;
        // Cleared before any work, so the callback is answered at most once even if saving throws.
        mPending = null;
        // ACTION_IMAGE_CAPTURE without an output URI returns a small thumbnail bitmap in the
        // "data" extra, and that is what gets saved.
        Bitmap bitmap = resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null
                ? (Bitmap) data.getExtras().get("data") : null;
        if (bitmap == null) {
            callback.error("{\"errorMessage\":\"cancelled\"}");
            return;
        }
        try {
            File file = AlbumUtil.createImageFile();
            FileOutputStream out = new FileOutputStream(file);
            try {
                // JPEG at quality 90. The finally block closes the stream even if compress throws.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            JSONObject result = new JSONObject();
            result.put("path", file.getPath());
            WindvaneUtil.successCallback(callback, result);
        } catch (Exception e) {
            // Any failure while creating or writing the file ends here.
            callback.error("{\"errorMessage\":\"cannot save photo\"}");
        }
    }
}
