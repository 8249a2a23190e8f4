/*
 * takePhoto keeps the JS callback in mPending and starts the camera for a result.
 * onActivityResult, matched by REQUEST_TAKE_PHOTO, writes the returned bitmap to a JPEG file from
 * AlbumUtil and answers with its path. A missing bitmap or a failed write answers success false
 * with a null path.
 */
package com.alibaba.lstywy.app.weex.jsbridge;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.wc.utils.AlbumUtil;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Weex "camera-module": takePhoto opens the camera and answers {success, path} with the saved
 * picture.
 */
public class WXCameraModule extends WXModule {
    /**
     * Request code that picks out this module's camera result; it differs from the scan module's
     * 8103.
     */
    private static final int REQUEST_TAKE_PHOTO = 8104;
    private JSCallback mPending;

    @JSMethod(uiThread = true)
    public void takePhoto(JSCallback callback) {
        // startActivityForResult needs an Activity, so any other context is answered as failed at
        // once.
        if (!(mWXSDKInstance.getContext() instanceof Activity)) {
            callback.invoke(result(null));
            return;
        }
        mPending = callback;
        ((Activity) mWXSDKInstance.getContext()).startActivityForResult(
                new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_TAKE_PHOTO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_TAKE_PHOTO || mPending == null) {
            return;
        }
        JSCallback callback = mPending;
        // Cleared before answering, so a repeated result cannot invoke the same callback twice.
        mPending = null;
        Bitmap bitmap = resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null
                ? (Bitmap) data.getExtras().get("data") : null;
        String path = null;
        if (bitmap != null) {
            try {
                File file = AlbumUtil.createImageFile();
                FileOutputStream out = new FileOutputStream(file);
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                } finally {
                    out.close();
                }
                // Set only after the stream has closed, so a write or close failure leaves path
                // null.
                path = file.getPath();
            } catch (Exception ignore) {
                // answered as failed below
            }
        }
        callback.invoke(result(path));
    }

    private static JSONObject result(String path) {
        JSONObject result = new JSONObject();
        result.put("success", path != null);
        result.put("path", path);
        return result;
    }
}
