package com.alibaba.wireless.service.net;

import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.service.NetService;

/**
 * Sends a request object and hands the answer, parsed into the response class, to a listener.
 */
public class AliApiProxy<REQ, RESP> {

    public void asyncApiCall(REQ request, Class<RESP> responseClass, NetDataListener listener) {
        NetService netService = ServiceManager.get(NetService.class);
        netService.asynConnect(new NetRequest(request, responseClass), listener);
    }
}
