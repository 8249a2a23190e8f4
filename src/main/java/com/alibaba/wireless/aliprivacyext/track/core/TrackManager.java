/*
 * Buffers track logs and uploads them in batches on a timer. Enqueue and flush tasks share one
 * single-thread executor, so they run one at a time in submission order. A main-looper handler
 * posts MSG_FLUSH every DELAY_MS; each tick re-arms directly when nothing is pending, otherwise
 * submits a FlushTask that uploads and then re-arms. init starts the cycle and onBackground
 * flushes once more and stops it.
 */
package com.alibaba.wireless.aliprivacyext.track.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.wireless.aliprivacyext.track.EasyTrack;
import com.alibaba.wireless.aliprivacyext.track.model.TrackLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 埋点管理器
 */
public class TrackManager {
    private static final String TAG = "TrackManager";
    private static final int CACHE_SIZE = 10;
    private static final int MSG_FLUSH = 1;
    private static final int MSG_STOP = 2;
    // 默认 5000ms 延迟通知
    private static final int DELAY_MS = 5000;
    private static final boolean DEBUG = false;

    final MainHandler handler;
    final List<TrackLog> pendingLogs;
    EasyTrack.TrackStrategy strategy;

    private final ExecutorService executor;
    private TrackUploader uploader;
    private Context context;

    private static final class InstanceHolder {
        private static final TrackManager INSTANCE = new TrackManager();
    }

    public static TrackManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private TrackManager() {
        this.handler = new MainHandler(this);
        this.pendingLogs = new ArrayList<TrackLog>();
        this.strategy = createDefaultStrategy();
        // One worker and an unbounded queue keep tasks ordered, so a flush sees every log enqueued
        // before it was submitted.
        executor = new ThreadPoolExecutor(1, 1, 10L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    }


    /**
     * 获取默认埋点日志发送策略
     *
     * @return 发送策略
     */
    private EasyTrack.TrackStrategy createDefaultStrategy() {
        return new EasyTrack.TrackStrategy.Builder().setTrackCacheSize(CACHE_SIZE).build();
    }

    /**
     * 初始化并开始定时发送
     *
     * @param context  上下文
     * @param strategy 策略，为 null 时使用默认策略
     */
    public void init(Context context, EasyTrack.TrackStrategy strategy) {
        this.context = context;
        this.strategy = strategy != null ? strategy : createDefaultStrategy();
        // Clearing both first makes a repeated init restart the timer rather than stack a second
        // cycle, and cancels a stop still pending from onBackground.
        handler.removeMessages(MSG_FLUSH);
        handler.removeMessages(MSG_STOP);
        handler.sendEmptyMessageDelayed(MSG_FLUSH, DELAY_MS);
    }

    /**
     * 发送剩余数据并停止调度
     */
    public void onBackground() {
        // With stop true the flush always goes through the executor after queued enqueues, and its
        // scheduleNext(true) drops the pending MSG_FLUSH without re-posting; MSG_STOP later clears
        // whatever the handler still holds.
        dispatchFlush(true);
        handler.sendEmptyMessageDelayed(MSG_STOP, DELAY_MS);
    }

    /**
     * 取消计划
     */
    private void cancelScheduled() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 设置上传器
     *
     * @param uploader 上传器
     */
    public void setUploader(TrackUploader uploader) {
        this.uploader = uploader;
    }

    /**
     * 自定义入队列
     *
     * @param log 日志
     */
    public void enqueueLog(TrackLog log) {
        // 在后台线程中入队
        executor.execute(new EnqueueTask(this, log));
    }

    /**
     * 请求发送数据
     *
     * @param stop 是否停止任务
     */
    private void dispatchFlush(boolean stop) {
        // With nothing pending, a periodic flush skips the executor round trip but still renews
        // the schedule; a stopping flush always runs on the executor after queued enqueue tasks.
        if (!stop && pendingLogs.isEmpty()) {
            scheduleNext(stop);
            return;
        }
        executor.execute(new FlushTask(this, stop));
    }

    /**
     * 延迟调度
     *
     * @param stop 是否停止
     */
    void scheduleNext(boolean stop) {
        // Removing first keeps at most one MSG_FLUSH queued: after init at t=0 fires at 5000 ms
        // with an empty buffer, the next tick is posted for 10000 ms.
        handler.removeMessages(MSG_FLUSH);
        if (!stop) {
            handler.sendEmptyMessageDelayed(MSG_FLUSH, DELAY_MS);
        }
    }

    /**
     * 触发刷新队列请求发送数据
     */
    public void scheduleFlush() {
        dispatchFlush(false);
    }

    final void flush() {
        if (pendingLogs.isEmpty()) {
            return;
        }

        // Collections.copy needs a destination at least as long as the source, hence the pre-sized
        // list; handing the uploader this copy keeps the batch intact when pendingLogs is cleared.
        ArrayList<TrackLog> pending = new ArrayList<TrackLog>(Arrays.asList(new TrackLog[pendingLogs.size()]));
        Collections.copy(pending, pendingLogs);
        // With no uploader set the logs stay buffered for the next flush.
        if (uploader != null) {
            uploader.upload(pending);
            pendingLogs.clear();
        }
    }

    static class MainHandler extends Handler {

        private final TrackManager manager;

        public MainHandler(TrackManager manager) {
            // Messages are handled on the main thread whichever thread sent them.
            super(Looper.getMainLooper());
            this.manager = manager;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_FLUSH:
                    // 定时发送缓存的日志
                    manager.scheduleFlush();
                    break;
                case MSG_STOP:
                    // 取消所有的调度请求
                    manager.cancelScheduled();
                    break;
                default:
                    break;
            }
        }

    }

}
