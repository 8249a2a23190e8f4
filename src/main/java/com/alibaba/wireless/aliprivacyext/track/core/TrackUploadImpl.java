/*
 * Uploads a batch of track logs as one async MTop request carrying client info built once at
 * construction. upload keeps network work off the main thread by passing main-thread calls to its
 * own single-thread executor and sending directly from any other thread.
 */
package com.alibaba.wireless.aliprivacyext.track.core;

import android.content.Context;
import android.os.Looper;

import com.alibaba.wireless.aliprivacyext.http.MTopHelper;
import com.alibaba.wireless.aliprivacyext.track.model.ClientInfo;
import com.alibaba.wireless.aliprivacyext.track.model.TrackHttpModel;
import com.alibaba.wireless.aliprivacyext.track.model.TrackLog;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 埋点发送实现类
 */
public class TrackUploadImpl implements TrackUploader {

    private static final String TAG = "TrackUploadImpl";
    private static final boolean DEBUG = false;
    private final Context context;
    private final ClientInfo clientInfo;
    private final ThreadPoolExecutor executor;

    public TrackUploadImpl(Context context) {
        this.context = context;
        clientInfo = createClientInfo(context);
        // A single worker with an unbounded queue runs batches handed over from the main thread
        // one at a time, in order.
        executor = new ThreadPoolExecutor(1, 1, 10L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    }

    final void sendBatch(List<TrackLog> pending) {
        // Each batch gets a fresh model; only clientInfo is shared across requests.
        final TrackHttpModel src = new TrackHttpModel();
        src.setClientInfo(clientInfo);
        src.setWirelessLogs(pending);
        MTopHelper.callMTopAsync(
                context,
                src,
                new UploadCallback(this)
        );
    }

    private ClientInfo createClientInfo(Context context) {
        return new ClientInfo(context);
    }

    @Override
    public void upload(List<TrackLog> pendingLogs) {
        // 主线程中转到后台线程发送
        if (Looper.getMainLooper() == Looper.myLooper()) {
            executor.execute(new UploadTask(this, pendingLogs));
        } else {
            sendBatch(pendingLogs);
        }
    }
}
