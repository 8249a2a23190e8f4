/*
 * Pairs resource requests with their responses by URL. onResourceRequest stores the send time in a
 * concurrent map, and onResourceResponse removes it and passes it to
 * IDEPanelUtils.sendResourceData as the start time. onFinalized empties the map.
 */
package com.alibaba.triver.kit.api.idePanel;

import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.extension.ResourcePerceptionRequestPoint;
import com.alibaba.ariver.resource.api.extension.ResourcePerceptionResponsePoint;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ResourceCollectorExtension implements ResourcePerceptionResponsePoint, ResourcePerceptionRequestPoint {

    private static final String TAG = ResourceCollectorExtension.class.getSimpleName();
    private Map<String, Long> mResourceMap = new ConcurrentHashMap<>();

    public ResourceCollectorExtension() {
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onResourceResponse(String url, int statusCode, String contentType,
                                   Map<String, String> headers, long sendTime, long endTime) {
        RVLogger.d(TAG, "onResourceResponse: " + url + " statusCode: " + statusCode);
        if(TextUtils.isEmpty(url)) {
            return;
        }
        // remove() consumes the entry, so each stored request time is used only once. If the same
        // URL was requested twice before either reply, the later put overwrote the earlier time.
        // Then the first response gets that time and the second gets 0.
        Long startTime = mResourceMap.remove(url);
        IDEPanelUtils.sendResourceData(url, statusCode, startTime == null ? 0L : startTime, sendTime, endTime);
    }

    @Override
    public void onFinalized() {
        mResourceMap.clear();
    }

    @Override
    public void onResourceRequest(String url, String method, Map<String, String> headers, long sendTime) {
        RVLogger.d(TAG, "onResourceRequest: " + url);
        if(TextUtils.isEmpty(url)) {
            return;
        }
        // Empty or null URLs are never stored, which is why the response side also ignores them.
        mResourceMap.put(url, sendTime);
    }
}
