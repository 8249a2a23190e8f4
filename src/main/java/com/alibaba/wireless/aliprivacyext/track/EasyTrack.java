/*
 * Static front for privacy tracking that forwards each call to the TrackManager singleton: init
 * prepares it with a Context, setTrackUpload installs the uploader, and track queues one log.
 * TrackStrategy holds the batch size that EnqueueTask compares the queue against.
 */
package com.alibaba.wireless.aliprivacyext.track;

import android.content.Context;

import com.alibaba.wireless.aliprivacyext.track.core.TrackManager;
import com.alibaba.wireless.aliprivacyext.track.core.TrackUploader;
import com.alibaba.wireless.aliprivacyext.track.model.TrackLog;

/**
 * Privacy tracking: logs are queued and sent in batches by the uploader.
 */
public class EasyTrack {

    /**
     * How many logs are kept before a batch is sent at once.
     */
    public static class TrackStrategy {
        private final int trackCacheSize;

        private TrackStrategy(int trackCacheSize) {
            this.trackCacheSize = trackCacheSize;
        }

        public int getTrackCacheSize() {
            return trackCacheSize;
        }

        public static class Builder {
            /**
             * Left unset, the size stays 0; EnqueueTask checks the queue size after adding, so 0
             * or 1 flushes on every log and 5 flushes on the fifth.
             */
            private int trackCacheSize;

            public Builder setTrackCacheSize(int trackCacheSize) {
                this.trackCacheSize = trackCacheSize;
                return this;
            }

            public TrackStrategy build() {
                return new TrackStrategy(trackCacheSize);
            }
        }
    }

    public static void init(Context context) {
        TrackManager.getInstance().init(context, null);
    }

    public static void setTrackUpload(TrackUploader uploader) {
        TrackManager.getInstance().setUploader(uploader);
    }

    public static void track(TrackLog log) {
        // A null log is dropped here, before it reaches the manager.
        if (log != null) {
            TrackManager.getInstance().enqueueLog(log);
        }
    }
}
