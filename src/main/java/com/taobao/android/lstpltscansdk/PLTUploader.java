/*
 * Uploads one local file per doUpload call through the uploader manager, delivering progress and a
 * single outcome to a Callback on the main thread. Each call registers a main-thread timeout,
 * which the uploader's success or failure callbacks cancel. Whichever of timeout, success or
 * failure runs first, the caller's Callback.finished() is checked before reporting, so the caller
 * must make finished() return true once it has taken an outcome to avoid getting two. Pending
 * tasks sit in mTaskMap keyed by file path until they succeed, fail or are cancelled.
 */
package com.taobao.android.lstpltscansdk;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.uploader.export.ITaskListener;
import com.uploader.export.ITaskResult;
import com.uploader.export.IUploaderManager;
import com.uploader.export.IUploaderTask;
import com.uploader.export.TaskError;
import com.uploader.export.UploaderCreator;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PLTUploader {

    private IUploaderManager mManager;
    private final Map<String, IUploaderTask> mTaskMap = new ConcurrentHashMap<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final String mBizType;
    private final String mFileType;
    /**
     * Timeout delay in milliseconds, passed straight to postDelayed.
     */
    private final long mTimeout;

    public PLTUploader(String bizType, String fileType, long timeout) {
        this.mBizType = bizType;
        this.mFileType = fileType;
        this.mManager = UploaderCreator.get();
        this.mTimeout = timeout;
    }

    public interface Callback {
        boolean finished();

        void onProgress(int progress);

        void onUploadSucc(String tfsUrl, String tfsKey, Map<String, String> resultMap);

        void onUploadFailed(String code, String subcode, String msg);
    }

    public void doUpload(String srcFilePath, final Callback callback) {
        if (TextUtils.isEmpty(srcFilePath)) {
            return;
        }
        Uri srcUri = Uri.parse(srcFilePath);
        if (srcUri == null) {
            return;
        }
        final String finalPath = srcUri.getPath();
        IUploaderTask task = new IUploaderTask() {
            @Override
            public String getBizType() {
                return mBizType;
            }

            @Override
            public String getFilePath() {
                return finalPath;
            }

            @Override
            public String getFileType() {
                return mFileType;
            }

            @Override
            public Map<String, String> getMetaInfo() {
                return null;
            }
        };
        // Keyed by path, so a second upload of the same file replaces the first entry and the
        // first task's completion removes the shared key.
        mTaskMap.put(finalPath, task);

        // Reports a timeout with "timeout" in all three fields, unless the caller already marked
        // itself finished.
        final RunnableEx timeout = new RunnableEx() {
            @Override
            public void runSafe() {
                if (callback.finished()) {
                    return;
                }
                callback.onUploadFailed("timeout", "timeout", "timeout");
            }
        };
        mMainHandler.postDelayed(timeout, mTimeout);

        mManager.uploadAsync(task, new ITaskListener() {
            @Override
            public void onFailure(final IUploaderTask task, final TaskError code) {
                LogUtil.wf("JsUploader", "upload fail: code(%s-%s), info: %s", code.code, code.subcode, code.info);
                mTaskMap.remove(finalPath);
                // Cancelling the timeout before posting the result stops a late timeout; if the
                // timeout already ran, the finished() guard below stops a second report.
                mMainHandler.removeCallbacks(timeout);
                mMainHandler.post(new RunnableEx() {
                    @Override
                    public void runSafe() {
                        if (callback.finished()) {
                            return;
                        }
                        callback.onUploadFailed(code.code, code.subcode, code.info);
                    }
                });
            }

            @Override
            public void onCancel(IUploaderTask task) {
                mTaskMap.remove(finalPath);
                mMainHandler.removeCallbacks(timeout);
            }

            @Override
            public void onSuccess(IUploaderTask task, final ITaskResult result) {
                final String url = result.getFileUrl();
                LogUtil.df("JsUploader", "upload succ: %s", url);
                final String key = getTFSKey(url);
                mTaskMap.remove(finalPath);
                mMainHandler.removeCallbacks(timeout);
                mMainHandler.post(new RunnableEx() {
                    @Override
                    public void runSafe() {
                        if (callback.finished()) {
                            return;
                        }
                        callback.onUploadSucc(url, key, result.getResult());
                    }
                });
            }

            @Override
            public void onProgress(IUploaderTask task, final int progress) {
                // Progress is posted without the finished() guard, so it can still arrive after a
                // timeout has been reported.
                mMainHandler.post(new RunnableEx() {
                    @Override
                    public void runSafe() {
                        callback.onProgress(progress);
                    }
                });
            }

            @Override
            public void onWait(IUploaderTask task) {

            }

            @Override
            public void onResume(IUploaderTask task) {

            }

            @Override
            public void onPause(IUploaderTask task) {

            }

            @Override
            public void onStart(IUploaderTask task) {

            }
        }
        , null);
    }

    /**
     * 通过Url获取TFSKey
     */
    public static String getTFSKey(String uri) {
        // Null or empty input yields ""; otherwise the text after the last "/" is returned.
        // Because split drops trailing empty strings, "a/b/" yields "b".
        if (TextUtils.isEmpty(uri)) {
            return "";
        }
        String[] s = uri.split("/");
        return s[s.length - 1];
    }

    private static final String LOG_TAG = "JsUploader";
}
