package com.alibaba.mmcHmjs.common_business.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * A Handler whose messages never bring down the app: a failing message is dropped and logged.
 */
public class SafeHandler extends Handler {

    public SafeHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void dispatchMessage(Message msg) {
        try {
            super.dispatchMessage(msg);
        } catch (Exception e) {
            android.util.Log.e("SafeHandler", "message failed", e);
        }
    }
}
