/*
 * Receives callbacks from the TaoBaseService push channel and only logs them. Binding and incoming
 * data are logged, while unbind, send-result and response callbacks do nothing. onData decodes the
 * payload as UTF-8 text for its log line.
 */
package com.alibaba.mmcHmjs.common.core.accsService;

import com.taobao.accs.base.TaoBaseService;
import com.taobao.tao.log.TLog;

import java.io.UnsupportedEncodingException;

public class AliCallBackService extends TaoBaseService {

    @Override
    public void onBind(String serviceId, int errorCode, ExtraInfo extraInfo) {
        TLog.logd("Service", "AliCallBackService", "onBind s=" + serviceId + " i=" + errorCode + " extraInfo=" + extraInfo);
    }

    @Override
    public void onUnbind(String serviceId, int errorCode, ExtraInfo extraInfo) {
    }

    @Override
    public void onData(String serviceId, String userId, String dataId, byte[] data, ExtraInfo extraInfo) {
        String msg = null;
        try {
            // If UTF-8 were unsupported, msg would stay null and the log would show the text null.
            msg = new String(data, "utf-8");
        } catch (UnsupportedEncodingException e) {
        }
        // The bytes part prints the array's Object.toString identity, not its contents; the
        // readable payload is in msg.
        TLog.logd("Service", "AliCallBackService",
                "onData s=" + serviceId + " s1=" + userId + " bytes=" + data + " msg=" + msg);
    }

    @Override
    public void onSendData(String serviceId, String dataId, int errorCode, ExtraInfo extraInfo) {
    }

    @Override
    public void onResponse(String serviceId, String dataId, int errorCode, byte[] response, ExtraInfo extraInfo) {
    }
}
