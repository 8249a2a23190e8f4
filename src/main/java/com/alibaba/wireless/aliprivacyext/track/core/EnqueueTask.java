package com.alibaba.wireless.aliprivacyext.track.core;

import com.alibaba.wireless.aliprivacyext.track.model.TrackLog;

/**
 * Queues one log; a full queue (the strategy's cache size) is sent at once.
 */
class EnqueueTask implements Runnable {
    final TrackManager manager;
    final TrackLog log;

    EnqueueTask(TrackManager manager, TrackLog log) {
        this.manager = manager;
        this.log = log;
    }

    @Override
    public void run() {
        manager.pendingLogs.add(log);
        if (manager.strategy != null && manager.pendingLogs.size() >= manager.strategy.getTrackCacheSize()) {
            manager.scheduleFlush();
        }
    }
}
