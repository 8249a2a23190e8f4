package com.alipay.android.phone.lst.scan;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The handlers registered for every scan screen; each screen asks them after its own.
 */
public class ScanResultHandlerListWrapper {
    private static final List<ScanResultHandler> sHandlers = new CopyOnWriteArrayList<>();

    public static List<ScanResultHandler> getScanResultHandlerList() {
        return sHandlers;
    }
}
