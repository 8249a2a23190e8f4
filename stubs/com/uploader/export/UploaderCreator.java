/*
 * Stand-in for the file uploader (outside SDK, not fetched; no file storage server here). A small
 * local replacement: "uploading" copies the file into the app's files/uploads folder on a worker
 * thread and answers with that copy's file:// URL; a missing file fails with code "file_not_found".
 */
package com.uploader.export;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * uploadAsync returns false for a null task or listener, and otherwise true at once. The copy runs
 * on a new thread, and every callback is posted to the given handler, or to the main looper when
 * none is given. onStart comes first, then either onFailure or onProgress(100) followed by
 * onSuccess. onFailure also comes when UploaderGlobal has no context yet. No other listener
 * callback is ever called.
 */
public class UploaderCreator {
    private static final IUploaderManager MANAGER = new IUploaderManager() {
        @Override
        public boolean uploadAsync(final IUploaderTask task, final ITaskListener listener, Handler handler) {
            if (task == null || listener == null) {
                return false;
            }
            final Handler h = handler != null ? handler : new Handler(Looper.getMainLooper());
            new Thread(() -> {
                h.post(() -> listener.onStart(task));
                File src = task.getFilePath() == null ? null : new File(task.getFilePath());
                Context context = UploaderGlobal.retrieveContext();
                if (src == null || !src.isFile() || context == null) {
                    h.post(() -> listener.onFailure(task, new TaskError("file_not_found", "0", "no file to upload")));
                    return;
                }
                String name = src.getName();
                int dot = name.lastIndexOf('.');
                File dir = new File(context.getFilesDir(), "uploads");
                File dst = new File(dir, UUID.randomUUID().toString().replace("-", "") + (dot >= 0 ? name.substring(dot) : ""));
                try {
                    dir.mkdirs();
                    try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) > 0) {
                            out.write(buf, 0, n);
                        }
                    }
                } catch (Exception e) {
                    h.post(() -> listener.onFailure(task, new TaskError("io_error", "0", String.valueOf(e.getMessage()))));
                    return;
                }
                final String url = Uri.fromFile(dst).toString();
                h.post(() -> {
                    listener.onProgress(task, 100);
                    listener.onSuccess(task, new ITaskResult() {
                        @Override
                        public String getFileUrl() {
                            return url;
                        }

                        @Override
                        public Map<String, String> getResult() {
                            Map<String, String> result = new HashMap<>();
                            result.put("url", url);
                            return result;
                        }
                    });
                });
            }).start();
            return true;
        }
    };

    public static IUploaderManager get() {
        return MANAGER;
    }
}
