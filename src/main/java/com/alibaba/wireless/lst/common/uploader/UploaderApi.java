/*
 * Wraps the uploader SDK's callback upload in an RxJava Observable. Each subscription builds a
 * task from the path, file type and business code, starts the upload and waits for the listener.
 * On success the listener emits one URL and completes; on failure or cancel it emits an error.
 */
package com.alibaba.wireless.lst.common.uploader;

import android.os.Handler;
import android.os.Looper;

import com.uploader.export.ITaskListener;
import com.uploader.export.ITaskResult;
import com.uploader.export.IUploaderTask;
import com.uploader.export.TaskError;
import com.uploader.export.UploaderCreator;

import java.util.Map;

import rx.Observable;
import rx.Subscriber;

/**
 * Uploads a local file through the uploader SDK; emits the file's url once it is up.
 */
public class UploaderApi {

    /**
     * bizCode names the upload's business; without one the uploader's default applies.
     */
    public static Observable<String> asyncUpload(String path, String fileType) {
        // Passing null as the business code leaves it to the uploader's default.
        return asyncUpload(path, fileType, null);
    }

    public static Observable<String> asyncUpload(final String path, final String fileType, final String bizCode) {
        // The Observable is cold: nothing uploads until subscription, and each subscription starts
        // a separate upload of the same file.
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                IUploaderTask task = new IUploaderTask() {
                    @Override
                    public String getBizType() {
                        return bizCode;
                    }

                    @Override
                    public String getFilePath() {
                        return path;
                    }

                    @Override
                    public String getFileType() {
                        return fileType;
                    }

                    @Override
                    public Map<String, String> getMetaInfo() {
                        // No metadata is attached to the upload.
                        return null;
                    }
                };
                // The uploader is given a main-looper Handler for its listener calls.
                UploaderCreator.get().uploadAsync(task, new ITaskListener() {
                    @Override
                    public void onSuccess(IUploaderTask task, ITaskResult result) {
                        // At most one value is emitted, the URL from the task result, followed by
                        // completion.
                        subscriber.onNext(result.getFileUrl());
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onFailure(IUploaderTask task, TaskError error) {
                        // The error message is "code:info", for example code "E1" and info
                        // "timeout" give "E1:timeout"; a null error gives "upload failed".
                        subscriber.onError(new Exception(error == null ? "upload failed" : error.code + ":" + error.info));
                    }

                    @Override
                    public void onCancel(IUploaderTask task) {
                        // A cancelled upload ends the stream with an error, not a silent
                        // completion.
                        subscriber.onError(new Exception("upload cancelled"));
                    }

                    // Progress and the other state callbacks are ignored, so subscribers see only
                    // the final outcome.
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
                }, new Handler(Looper.getMainLooper()));
            }
        });
    }
}
