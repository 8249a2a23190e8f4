/*
 * Runs on TrackManager's executor to upload the buffered logs, then either re-arms the periodic
 * flush or, when stop is set, leaves it cancelled.
 */
package com.alibaba.wireless.aliprivacyext.track.core;

/**
 * 刷新任务
 */
class FlushTask implements Runnable {

    final boolean stop;
    final TrackManager manager;

    FlushTask(TrackManager manager, boolean stop) {
        this.manager = manager;
        this.stop = stop;
    }

    @Override
    public void run() {
        // 发送之前缓存的数据
        manager.flush();

        // 重新安排下一次发送（stop 为 true 时不再安排）
        manager.scheduleNext(stop);
    }
}
