/*
 * Runs the refund photo flow in three steps. addPhoto opens the system content picker.
 * addPhotoResult copies the chosen image into a new cache file and returns its path. uploadFile
 * sends that path to the uploader in the background. Failures of any step go to the callback
 * instead of being thrown. Once destroy has run, the picker calls do nothing and late upload
 * replies are dropped.
 */
package com.alibaba.wireless.lst.trade.pickphoto;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.uploader.export.ITaskListener;
import com.uploader.export.ITaskResult;
import com.uploader.export.IUploaderTask;
import com.uploader.export.TaskError;
import com.uploader.export.UploaderCreator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Map;

/**
 * Picks a photo from the device's gallery, copies it into the app's cache, and uploads it through
 * the file uploader; the uploaded URL goes to the callback.
 */
public class PickPhotoManager implements PickPhotoContract.Manager {
    /**
     * Tags the picker request so addPhotoResult can tell its own result apart from other results
     * the activity receives.
     */
    public static final int REQUEST_PICK_PHOTO = 0x7301;

    private Activity mActivity;
    private PickPhotoContract.Callback mCallback;

    public PickPhotoManager(Activity activity, PickPhotoContract.Callback callback) {
        mActivity = activity;
        mCallback = callback;
    }

    @Override
    public void addPhoto() {
        // A null activity means destroy has run. The callback is cleared at the same time, so the
        // catch below can use it without a check.
        if (mActivity == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        try {
            // This throws ActivityNotFoundException, a RuntimeException, when no app on the device
            // handles the intent.
            mActivity.startActivityForResult(intent, REQUEST_PICK_PHOTO);
        } catch (RuntimeException e) {
            mCallback.onAddPhotoFailed(e);
        }
    }

    @Override
    public String addPhotoResult(int requestCode, int resultCode, Intent data) {
        // Results of other requests, and cancelled picks, give null without any callback, so the
        // activity can pass every result through here.
        if (requestCode != REQUEST_PICK_PHOTO || resultCode != Activity.RESULT_OK || mActivity == null) {
            return null;
        }
        Uri uri = data == null ? null : data.getData();
        // RESULT_OK with no URI is reported as a failed pick.
        if (uri == null) {
            mCallback.onAddPhotoFailed(new IOException("no photo picked"));
            return null;
        }
        // The millisecond timestamp gives each pick its own file in the app cache, e.g.
        // refund_1700000000000.jpg.
        File file = new File(mActivity.getCacheDir(), "refund_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = mActivity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            // ContentResolver.openInputStream may return null when the provider crashed, so that
            // case is turned into an IOException.
            if (in == null) {
                throw new IOException("cannot read " + uri);
            }
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns -1 at end of stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            mCallback.onAddPhotoFailed(e);
            return null;
        }
    }

    @Override
    public void uploadFile(final String path) {
        // Describes the upload: the business type, the local path and a .jpg file type, with no
        // extra meta info.
        IUploaderTask task = new IUploaderTask() {
            @Override
            public String getBizType() {
                return "lst_refund";
            }

            @Override
            public String getFilePath() {
                return path;
            }

            @Override
            public String getFileType() {
                return ".jpg";
            }

            @Override
            public Map<String, String> getMetaInfo() {
                return Collections.emptyMap();
            }
        };
        // Only success and failure reach the callback; the other listener stages are ignored.
        UploaderCreator.get().uploadAsync(task, new ITaskListener() {
            @Override
            public void onSuccess(IUploaderTask task, ITaskResult result) {
                // The upload finishes asynchronously, possibly after destroy, so the callback is
                // checked again here.
                if (mCallback != null) {
                    mCallback.onUploaded(result.getFileUrl());
                }
            }

            @Override
            public void onFailure(IUploaderTask task, TaskError error) {
                if (mCallback != null) {
                    // The uploader's error code and info are folded into one IOException message,
                    // e.g. "code: info".
                    mCallback.onUploadFailed(new IOException(error.code + ": " + error.info));
                }
            }

            @Override
            public void onCancel(IUploaderTask task) {
            }

            @Override
            public void onProgress(IUploaderTask task, int progress) {
            }

            @Override
            public void onWait(IUploaderTask task) {
            }

            @Override
            public void onStart(IUploaderTask task) {
            }

            @Override
            public void onPause(IUploaderTask task) {
            }

            @Override
            public void onResume(IUploaderTask task) {
            }
        }, null);
    }

    @Override
    public void destroy() {
        // With both cleared, replies arriving later are not passed on.
        mActivity = null;
        mCallback = null;
    }
}
