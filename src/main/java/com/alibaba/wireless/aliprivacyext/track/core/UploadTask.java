/*
 * Runnable holding one batch and its TrackUploadImpl; whichever thread runs it calls sendBatch
 * with the list stored at construction.
 */
package com.alibaba.wireless.aliprivacyext.track.core;

import com.alibaba.wireless.aliprivacyext.track.model.TrackLog;

import java.util.List;

/**
 * Sends a batch off the main thread.
 */
class UploadTask implements Runnable {
    final TrackUploadImpl uploader;
    final List<TrackLog> pending;

    UploadTask(TrackUploadImpl uploader, List<TrackLog> pending) {
        this.uploader = uploader;
        this.pending = pending;
    }

    @Override
    public void run() {
        uploader.sendBatch(pending);
    }
}
