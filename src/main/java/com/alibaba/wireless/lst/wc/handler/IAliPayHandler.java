package com.alibaba.wireless.lst.wc.handler;

import android.app.Activity;

/** Pays an order from a page; the listener gets the pay result code and memo. */
public interface IAliPayHandler {
    void pay(Activity activity, String orderInfo, PayListener listener);

    interface PayListener {
        void onResult(String resultStatus, String memo);
    }
}
