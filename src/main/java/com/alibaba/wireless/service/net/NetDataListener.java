/*
 * Receives the finished NetResult via onDataArrive and keyed progress updates via onProgress.
 */
package com.alibaba.wireless.service.net;

/**
 * Callback of NetService.asynConnect.
 */
public interface NetDataListener {
    void onDataArrive(NetResult result);

    void onProgress(String key, int a, int b);
}
