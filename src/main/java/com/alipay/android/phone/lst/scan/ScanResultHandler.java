package com.alipay.android.phone.lst.scan;

import com.alipay.mobile.mascanengine.MaScanResult;

/**
 * One step of the scan screen's result chain.
 */
public interface ScanResultHandler {
    /**
     * @return true when this handler took the result, so no later handler sees it
     */
    boolean handle(MaScanResult result);
}
