package com.alibaba.wireless.service;

import com.alibaba.wireless.core.Service;
import com.alibaba.wireless.service.net.NetDataListener;
import com.alibaba.wireless.service.net.NetRequest;
import com.alibaba.wireless.service.net.NetResult;

/**
 * MTOP access: blocking, callback, and typed interfaces driven by @Api (api()).
 */
public interface NetService extends Service {
    NetResult syncConnect(NetRequest request);

    void asynConnect(NetRequest request, NetDataListener listener);

    /**
     * Plain GET of a url; the body is in bytedata.
     */
    NetResult download(String url);

    <T> T api(Class<T> api);
}
