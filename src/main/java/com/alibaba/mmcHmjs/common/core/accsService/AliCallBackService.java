package com.alibaba.mmcHmjs.common.core.accsService;

import com.taobao.accs.base.TaoBaseService;
import com.taobao.tao.log.TLog;

import java.io.UnsupportedEncodingException;

/**
 * ACCS callback service. Only bind and incoming data are logged; the remaining callbacks do
 * nothing.
 */
public class AliCallBackService extends TaoBaseService {

    @Override
    public void onBind(String s, int i, ExtraInfo extraInfo) {
        TLog.logd("Service", "AliCallBackService", "onBind s=" + s + " i=" + i + " extraInfo=" + extraInfo);
    }

    @Override
    public void onUnbind(String s, int i, ExtraInfo extraInfo) {
    }

    @Override
    public void onData(String s, String s1, String s2, byte[] bytes, ExtraInfo extraInfo) {
        String msg = null;
        try {
            // Payload is decoded as UTF-8; if the charset lookup throws, msg stays null and is
            // logged as "null".
            msg = new String(bytes, "utf-8");
        } catch (UnsupportedEncodingException e) {
        }
        TLog.logd("Service", "AliCallBackService",
                "onData s=" + s + " s1=" + s1 + " bytes=" + bytes + " msg=" + msg);
    }

    @Override
    public void onSendData(String s, String s1, int i, ExtraInfo extraInfo) {
    }

    @Override
    public void onResponse(String s, String s1, int i, byte[] bytes, ExtraInfo extraInfo) {
    }
}
