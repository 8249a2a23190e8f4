package com.alibaba.wireless.service.net;

import com.alibaba.wireless.core.Service;

/**
 * Told about failed MTOP calls.
 */
public interface LogsInterface extends Service {
    void onMtopError(NetResult netResult);
}
