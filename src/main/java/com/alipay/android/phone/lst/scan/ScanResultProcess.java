package com.alipay.android.phone.lst.scan;

import com.alipay.mobile.mascanengine.MaScanResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands a decoded result to the handlers in the order they were added, until one takes it.
 */
public class ScanResultProcess {
    private final List<ScanResultHandler> handlers = new ArrayList<>();

    public void addScanResultHandler(ScanResultHandler handler) {
        handlers.add(handler);
    }

    public void addScanResultHandlerList(List<ScanResultHandler> list) {
        handlers.addAll(list);
    }

    public void process(MaScanResult result) {
        for (ScanResultHandler handler : handlers) {
            if (handler.handle(result)) {
                return;
            }
        }
    }
}
