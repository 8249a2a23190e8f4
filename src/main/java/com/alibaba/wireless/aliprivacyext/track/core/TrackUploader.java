/*
 * Hook that receives each batch of queued logs to send.
 */
package com.alibaba.wireless.aliprivacyext.track.core;

import com.alibaba.wireless.aliprivacyext.track.model.TrackLog;

import java.util.List;

public interface TrackUploader {
    void upload(List<TrackLog> pendingLogs);
}
